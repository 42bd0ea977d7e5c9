package com.elberex.core.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.events.AppEventBus
import com.elberex.feather.Provides
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.screens.android.app.BaseApplication
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

/**
 * Start-up: onCreate keeps the instance, builds the assembly with addDependencies, takes the
 * module manager from it and then calls initialize.
 */
abstract class BaseApp : BaseApplication() {

    companion object {
        private lateinit var instance: BaseApp

        @JvmStatic
        fun getApplication(): BaseApp = instance

        @get:JvmName("application")
        val application: BaseApp
            get() = instance

        inline fun <reified T : Any> getInstance(): T = getApplication().assembly.getInstance(T::class.java)

        inline fun <reified T : Any> getNamedInstance(qualifier: Class<out Annotation>): T =
            getApplication().assembly.getNamedInstance(T::class.java, qualifier)

        @JvmStatic
        fun <T> injectNamed(cls: Class<in T>, qualifier: Class<out Annotation>): T =
            getApplication().assembly.getNamedInstance(cls, qualifier)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        val assembly = Assembly()
        setAssembly(assembly)
        addDependencies(assembly)
        setModuleManager(assembly.getInstance(ModuleManager::class.java))
        initialize()
    }

    open fun initialize() {}

    /**
     * The module opened when the launcher gives no module id.
     */
    abstract fun getStartModuleId(): Int

    /**
     * Binds the application context and the event bus. The ModuleManager that onCreate takes
     * from the assembly is bound by the application's own containers.
     */
    open fun addDependencies(assembly: Assembly) {
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            @AppContext
            fun provideAppContext(): Context = this@BaseApp

            @Provides
            @Singleton
            fun provideAppEventBus(): AppEventBus = AndroidAppEventBus(this@BaseApp)
        })
    }

    /**
     * Opens the module named by the launcher's "module_id" extra (else the start module) with the
     * arguments of its intent, and closes the launcher.
     */
    override fun startAppFromDeeplink(launcherActivity: Activity) {
        val intent = launcherActivity.intent
        val moduleId = intent?.getIntExtra("module_id", getStartModuleId()) ?: getStartModuleId()
        moduleManager.startFirstModule(moduleId, getModuleArguments(intent))
        launcherActivity.finish()
    }

    open fun getModuleArguments(intent: Intent?): ModuleArguments = NoModuleArguments()

    fun <T> inject(cls: Class<in T>): T = assembly.getInstance(cls)

    /**
     * Arguments of a start without deeplink.
     */
    class NoModuleArguments : ModuleArguments
}
