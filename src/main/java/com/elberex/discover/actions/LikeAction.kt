/*
 * Sends a like or unlike for one discover item, then flips that bean's liked flag and adjusts its
 * like count in memory. toggleLike must run before execute, or the lateinit fields throw.
 */
package com.elberex.discover.actions

import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.data.dto.post.DiscoverLikeDTO
import com.elberex.discover.services.DiscoverRetrofitService
import javax.inject.Inject

class LikeAction @Inject constructor(
    private val api: DiscoverRetrofitService
) : Action() {

    private lateinit var tempMaterial: DiscoverBean
    private lateinit var sendMaterial: DiscoverLikeDTO

    fun like(likedMaterial: Int) {
        sendMaterial = DiscoverLikeDTO(likedMaterial, 1)
    }

    fun dislike(likedMaterial: Int) {
        sendMaterial = DiscoverLikeDTO(likedMaterial, 0)
    }

    override suspend fun execute(): Any {
        // The bean is only changed after sendLikes returns. If it throws, the bean keeps its old
        // state. For example, 5 likes and not liked becomes 6 and liked.
        api.sendLikes(listOf(sendMaterial))

        tempMaterial.isChanged = true
        if (!tempMaterial.isLiked) {
            tempMaterial.likes = tempMaterial.likes + 1
            tempMaterial.isLiked = true
        } else {
            tempMaterial.likes = tempMaterial.likes - 1
            tempMaterial.isLiked = false
        }
        return Any()
    }

    /**
     * Chooses like or dislike from the bean's current isLiked.
     */
    fun toggleLike(bean: DiscoverBean) {
        tempMaterial = bean
        if (!bean.isLiked) {
            like(bean.id)
        } else {
            dislike(bean.id)
        }
    }
}
