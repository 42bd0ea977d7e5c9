package com.elberex.screens.assembly

import com.elberex.feather.Overrides
import com.elberex.feather.Provides
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Qualifier
import javax.inject.Singleton

/**
 * Dependency injector. Bindings come from the @Provides methods of the added containers, keyed by
 * the exact return class (primitive and boxed classes are different keys, generic types use the
 * raw class) and the qualifier annotation type. A class with no binding is built through its
 * @Inject constructor, else its no-arg constructor. @Singleton on a provider or class keeps one
 * instance per binding; anything else is built again on every request.
 */
class Assembly {

    private data class Key(val type: Class<*>, val qualifier: Class<out Annotation>?)

    /** [owner] is null for a class built by constructor without any provider. */
    private class Binding(
        val owner: DependencyContainer?,
        private val singleton: Boolean,
        private val create: () -> Any?
    ) {
        private var created = false
        private var instance: Any? = null

        fun get(): Any? {
            if (!singleton) return create()
            synchronized(this) {
                if (!created) {
                    instance = create()
                    created = true
                }
                return instance
            }
        }
    }

    private val bindings = ConcurrentHashMap<Key, Binding>()

    /**
     * A provider whose key is already bound by another container replaces it only when it is
     * marked @Overrides.
     */
    @Synchronized
    fun addDependencyContainer(container: DependencyContainer) {
        generateSequence<Class<*>>(container.javaClass) { it.superclass }
            .flatMap { it.declaredMethods.asSequence() }
            .filter { it.isAnnotationPresent(Provides::class.java) && !it.isBridge && !it.isSynthetic }
            .forEach { method ->
                method.isAccessible = true
                val key = Key(method.returnType, qualifierOf(method.annotations))
                val existing = bindings[key]
                check(existing?.owner == null || method.isAnnotationPresent(Overrides::class.java)) {
                    "${key.type.name} (${key.qualifier?.simpleName}) is already bound; mark $method @Overrides"
                }
                bindings[key] = Binding(container, method.isAnnotationPresent(Singleton::class.java)) {
                    invoke { method.invoke(container, *arguments(method.parameterTypes, method.parameterAnnotations)) }
                }
            }
    }

    /** Removes every binding [container] contributed. */
    @Synchronized
    fun removeModule(container: DependencyContainer) {
        bindings.values.removeAll { it.owner === container }
    }

    fun <T> getInstance(cls: Class<in T>): T = get(Key(cls, null))

    inline fun <reified T : Any> getInstance(): T = getInstance(T::class.java)

    fun <T> getNamedInstance(cls: Class<in T>, qualifier: Class<out Annotation>): T = get(Key(cls, qualifier))

    @Suppress("UNCHECKED_CAST")
    private fun <T> get(key: Key): T {
        val binding = bindings[key] ?: run {
            check(key.qualifier == null) { "No binding for ${key.type.name} with ${key.qualifier?.name}" }
            val constructor = constructorOf(key.type)
            bindings.putIfAbsent(key, Binding(null, key.type.isAnnotationPresent(Singleton::class.java)) {
                invoke { constructor.newInstance(*arguments(constructor.parameterTypes, constructor.parameterAnnotations)) }
            })
            bindings.getValue(key)
        }
        return binding.get() as T
    }

    private fun constructorOf(type: Class<*>): Constructor<*> {
        val constructor = type.declaredConstructors.singleOrNull { it.isAnnotationPresent(Inject::class.java) }
            ?: try {
                type.getConstructor()
            } catch (e: NoSuchMethodException) {
                throw IllegalStateException("No binding, @Inject constructor or no-arg constructor for ${type.name}", e)
            }
        constructor.isAccessible = true
        return constructor
    }

    private fun arguments(types: Array<Class<*>>, annotations: Array<Array<Annotation>>): Array<Any?> =
        Array(types.size) { get<Any?>(Key(types[it], qualifierOf(annotations[it]))) }

    private fun qualifierOf(annotations: Array<out Annotation>): Class<out Annotation>? =
        annotations.firstOrNull { it.annotationClass.java.isAnnotationPresent(Qualifier::class.java) }
            ?.annotationClass?.java

    /** Reports the provider's or constructor's own exception rather than the reflection wrapper. */
    private fun invoke(block: () -> Any?): Any? =
        try {
            block()
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
}
