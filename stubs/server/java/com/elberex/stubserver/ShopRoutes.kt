/*
 * Stand-in for the learning platform's server (not the platform itself): the points store.
 * Seed: stubs/server/data/shop.json (products, and per user the points, cart and orders). What the
 * app sends (cart changes, orders, cancellations) is kept in that data while the server runs.
 *
 * | Method | Path                          | Returns (success)                                        |
 * |--------|-------------------------------|----------------------------------------------------------|
 * | GET    | shop/products?sort&page&per_page | {products, meta, cart, user_points, has_changed_orders}; |
 * |        |                               | sort: default, cheap, expensive, new, old; is_favorite    |
 * |        |                               | from the user's favourites (FavoritesRoutes)              |
 * | GET    | shop/products/{id}            | {product, cart, user_points, has_changed_orders}; 7005    |
 * | GET    | shop/cart                     | {cart, user_points, has_changed_orders}                   |
 * | POST   | shop/cart {product_id, count} | adds count; the cart as above; 7001 not available, 7002   |
 * |        |                               | not enough in stock (error log [{id}])                    |
 * | PUT    | shop/cart/{id} {count}        | sets the count; as above                                  |
 * | DELETE | shop/cart/{id}                | removes the gift; the cart                                |
 * | POST   | shop/cart/remove {ids}        | removes the gifts; the cart                               |
 * | POST   | shop/orders                   | orders the cart: the new order's id; 7001, 7002, 7003 not |
 * |        |                               | enough points, 7004 empty cart                            |
 * | GET    | shop/orders?page&per_page     | {orders, meta{total_count, page_count}}                   |
 * | GET    | shop/orders/{id}              | the order with its gifts; 7005                            |
 * | POST   | shop/orders/{id}/cancel       | 1; only a new order (status 0), points back; 7006         |
 * | POST   | shop/orders/{id}/not-received | 1; a done or delivered order becomes 6; 7007              |
 * Order status: 0 new, 1 in process, 2 done, 3 cancelled, 5 in delivery, 6 not received.
 */
package com.elberex.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse

/**
 * Answers the points-store routes from the "shop" seed object held by the store, changing that
 * object in place, so cart, stock, points and orders carry over between calls while the server
 * runs. The user helper creates a missing user's record on first use, with 0 points and an empty
 * cart and order list. Cart lines hold only {id, amount}; each response expands them into copies
 * of the products that still exist, next to the points and has_changed_orders flag. setAmount
 * checks that the gift is available and in stock, removes the line when the amount is 0 or less,
 * and otherwise sets or adds it; POST shop/cart adds the requested count (1 by default) to what is
 * already in the cart. Placing an order checks every line and then the points total before it
 * takes stock and points, appends an order with the highest existing id plus one, and empties the
 * cart. Paging defaults to 20 per page from page 1, with at least one page: 45 orders at 20 per
 * page give 3 pages.
 */
fun shopRoutes(d: StubDispatcher, store: StubStore): List<StubDispatcher.Route> {
    fun shop() = store.file("shop").asJsonObject
    fun products() = shop().getAsJsonArray("products").map { it.asJsonObject }
    fun product(id: Int?) = products().firstOrNull { it.get("id").asInt == id }
    fun user(call: StubDispatcher.Call): JsonObject {
        val users = shop().getAsJsonObject("users")
        val key = call.session!!.userId.toString()
        if (!users.has(key)) users.add(key, JsonObject().apply {
            addProperty("points", 0); addProperty("has_changed_orders", 0)
            add("cart", JsonArray()); add("orders", JsonArray())
        })
        return users.getAsJsonObject(key)
    }
    fun cartOf(user: JsonObject) = user.getAsJsonArray("cart")
    // A gift as the user sees it: starred while the user's favourites (FavoritesRoutes) hold it.
    fun shown(call: StubDispatcher.Call, product: JsonObject) = product.deepCopy().apply {
        val starred = favoritesOf(store, call.session!!.userId).map { it.asJsonObject }.any {
            it.get("entity_type").asString == "shop_product" && it.get("entity_id").asInt == get("id").asInt
        }
        addProperty("is_favorite", if (starred) 1 else 0)
    }
    fun cartItems(user: JsonObject) = JsonArray().apply {
        cartOf(user).forEach { line ->
            val id = line.asJsonObject.get("id").asInt
            product(id)?.deepCopy()?.apply { addProperty("amount", line.asJsonObject.get("amount").asInt) }?.let { add(it) }
        }
    }
    fun state(user: JsonObject) = JsonObject().apply {
        add("cart", cartItems(user))
        add("user_points", user.get("points"))
        add("has_changed_orders", user.get("has_changed_orders"))
    }
    fun itemError(code: Int, message: String, id: Int): MockResponse {
        val response = d.error(code, message)
        // The error's log names the gift: {"error": {..., "log": [{"id": id}]}}.
        val body = com.google.gson.JsonParser.parseString(response.getBody()!!.readUtf8()).asJsonObject
        body.getAsJsonObject("error").add("log", JsonArray().apply { add(JsonObject().apply { addProperty("id", id) }) })
        return response.setBody(body.toString())
    }
    fun setAmount(call: StubDispatcher.Call, id: Int, amount: Int): MockResponse {
        val user = user(call)
        val product = product(id) ?: return d.error(7005, "No such gift")
        if (product.get("is_available").asInt != 1) return itemError(7001, "The gift is not available", id)
        if (amount > product.get("count").asInt) return itemError(7002, "Not enough gifts in stock", id)
        val cart = cartOf(user)
        val line = cart.map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }
        when {
            amount <= 0 -> line?.let { cart.remove(it) }
            line != null -> line.addProperty("amount", amount)
            else -> cart.add(JsonObject().apply { addProperty("id", id); addProperty("amount", amount) })
        }
        return d.ok(state(user))
    }
    fun amountInCart(user: JsonObject, id: Int) =
        cartOf(user).map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }?.get("amount")?.asInt ?: 0
    fun orders(user: JsonObject) = user.getAsJsonArray("orders").map { it.asJsonObject }
    fun orderOf(call: StubDispatcher.Call) = call.pathParams["id"]?.toIntOrNull()?.let { id ->
        orders(user(call)).firstOrNull { it.get("id").asInt == id }
    }
    fun page(call: StubDispatcher.Call, items: List<JsonElement>): Triple<List<JsonElement>, Int, Int> {
        val perPage = call.query("per_page")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val page = call.query("page")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val pages = maxOf(1, (items.size + perPage - 1) / perPage)
        return Triple(items.drop((page - 1) * perPage).take(perPage), page, pages)
    }

    return listOf(
        StubDispatcher.Route("GET", "shop/products", true) { call ->
            val all = products().let { list ->
                when (call.query("sort")) {
                    "cheap" -> list.sortedBy { it.get("price").asLong }
                    "expensive" -> list.sortedByDescending { it.get("price").asLong }
                    "new" -> list.sortedByDescending { it.get("created_at").asLong }
                    "old" -> list.sortedBy { it.get("created_at").asLong }
                    else -> list
                }
            }
            val (items, page, pages) = page(call, all)
            d.ok(state(user(call)).apply {
                add("products", JsonArray().apply { items.forEach { add(shown(call, it.asJsonObject)) } })
                add("meta", JsonObject().apply {
                    addProperty("total_count", all.size); addProperty("pages_count", pages)
                    addProperty("current_page", page); addProperty("per_page", items.size)
                })
            })
        },
        StubDispatcher.Route("GET", "shop/products/{id}", true) { call ->
            val product = product(call.pathParams["id"]?.toIntOrNull()) ?: return@Route d.error(7005, "No such gift")
            d.ok(state(user(call)).apply { add("product", shown(call, product)) })
        },
        StubDispatcher.Route("GET", "shop/cart", true) { call -> d.ok(state(user(call))) },
        StubDispatcher.Route("POST", "shop/cart", true) { call ->
            val id = call.int("product_id") ?: return@Route d.error(7005, "No such gift")
            setAmount(call, id, amountInCart(user(call), id) + (call.int("count") ?: 1))
        },
        StubDispatcher.Route("PUT", "shop/cart/{id}", true) { call ->
            setAmount(call, call.pathParams["id"]!!.toInt(), call.int("count") ?: 0)
        },
        StubDispatcher.Route("DELETE", "shop/cart/{id}", true) { call ->
            val id = call.pathParams["id"]!!.toInt()
            val user = user(call)
            cartOf(user).removeAll { it.asJsonObject.get("id").asInt == id }
            d.ok(state(user))
        },
        StubDispatcher.Route("POST", "shop/cart/remove", true) { call ->
            val ids = call.body.getAsJsonArray("ids")?.map { it.asInt }.orEmpty()
            val user = user(call)
            cartOf(user).removeAll { it.asJsonObject.get("id").asInt in ids }
            d.ok(state(user))
        },
        StubDispatcher.Route("POST", "shop/orders", true) { call ->
            val user = user(call)
            val lines = cartOf(user).map { it.asJsonObject }
            if (lines.isEmpty()) return@Route d.error(7004, "The cart is empty")
            var total = 0L
            for (line in lines) {
                val id = line.get("id").asInt
                val product = product(id) ?: return@Route itemError(7001, "The gift is not available", id)
                if (product.get("is_available").asInt != 1) return@Route itemError(7001, "The gift is not available", id)
                if (line.get("amount").asInt > product.get("count").asInt) return@Route itemError(7002, "Not enough gifts in stock", id)
                total += product.get("price").asLong * line.get("amount").asInt
            }
            if (total > user.get("points").asLong) return@Route d.error(7003, "Not enough points")
            lines.forEach { line ->
                val product = product(line.get("id").asInt)!!
                product.addProperty("count", product.get("count").asInt - line.get("amount").asInt)
            }
            user.addProperty("points", user.get("points").asLong - total)
            val id = (orders(user).maxOfOrNull { it.get("id").asInt } ?: 0) + 1
            user.getAsJsonArray("orders").add(JsonObject().apply {
                addProperty("id", id); addProperty("order", id); addProperty("status", 0)
                addProperty("is_new", 1); addProperty("is_changed", false); addProperty("total_price", total)
                add("comment", null); addProperty("created_at", System.currentTimeMillis() / 1000)
                add("products", JsonArray().apply { lines.forEach { add(it.deepCopy()) } })
            })
            user.add("cart", JsonArray())
            d.ok(JsonPrimitive(id))
        },
        StubDispatcher.Route("GET", "shop/orders", true) { call ->
            val all = orders(user(call)).sortedByDescending { it.get("id").asInt }
            val (items, _, pages) = page(call, all)
            d.ok(JsonObject().apply {
                add("orders", JsonArray().apply { items.forEach { add(it.deepCopy().asJsonObject.apply { remove("products") }) } })
                add("meta", JsonObject().apply { addProperty("total_count", all.size); addProperty("page_count", pages) })
            })
        },
        StubDispatcher.Route("GET", "shop/orders/{id}", true) { call ->
            val order = orderOf(call) ?: return@Route d.error(7005, "No such order")
            order.addProperty("is_new", 0)
            d.ok(order.deepCopy().apply {
                add("products", JsonArray().apply {
                    order.getAsJsonArray("products").forEach { line ->
                        val id = line.asJsonObject.get("id").asInt
                        product(id)?.deepCopy()?.apply { addProperty("amount", line.asJsonObject.get("amount").asInt) }?.let { add(it) }
                    }
                })
            })
        },
        StubDispatcher.Route("POST", "shop/orders/{id}/cancel", true) { call ->
            val order = orderOf(call) ?: return@Route d.error(7005, "No such order")
            if (order.get("status").asInt != 0) return@Route d.error(7006, "The order can no longer be cancelled")
            order.addProperty("status", 3)
            val user = user(call)
            user.addProperty("points", user.get("points").asLong + order.get("total_price").asLong)
            d.ok(JsonPrimitive(1))
        },
        StubDispatcher.Route("POST", "shop/orders/{id}/not-received", true) { call ->
            val order = orderOf(call) ?: return@Route d.error(7005, "No such order")
            if (order.get("status").asInt !in listOf(2, 5)) return@Route d.error(7007, "The order has not been sent yet")
            order.addProperty("status", 6)
            d.ok(JsonPrimitive(1))
        },
    )
}
