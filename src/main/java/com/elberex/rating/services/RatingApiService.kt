/*
 * Wraps RatingRetrofitApi calls and maps their responses into the beans the rating screens use.
 * getRatingId picks the first rating the server lists, and getRatingBadgeUser fetches it before a
 * user's details. getRatingUsers and toCard mark the signed-in user by comparing ids with the user
 * in userStorage. toCard builds the card header and groups the materials by state, and mapRewards
 * builds the component lists for the rewards widget.
 */
package com.elberex.rating.services

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.RatingsResponse
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.dataset.Pair
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.data.beans.Rating
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.rating.services.dtos.RatingUserDto
import io.reactivex.Single
import okhttp3.OkHttpClient
import javax.inject.Inject

/**
 * The rating of the company (the first one the server lists): its leaderboard, its conditions and
 * one user's card in it.
 */
class RatingApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus,
    private val userStorage: UserStorage
) : RetrofitInteractorService<RatingRetrofitApi>(baseUrl, okClient, eventBus) {

    override fun getServiceClass(): Class<RatingRetrofitApi> = RatingRetrofitApi::class.java

    /** An empty ratings list fails with an error that reaches the subscriber. */
    fun getRatingId(): Single<Int> =
        retrofitService.getRatings().map { (it.success as RatingsResponse.Data).ratings[0].id }

    /** One page of the leaderboard and whether a later page follows it. */
    fun getRatingUsers(ratingId: Int, page: Int): Single<Pair<List<Rating>, Boolean>> =
        retrofitService.getRatingUsers(ratingId, page).map { response ->
            val userId = userStorage.user.id
            // A later page follows while currentPage is below pageCount: page 2 of 3 gives true,
            // page 3 of 3 gives false.
            Pair(
                response.success.users.map { Rating(ratingId, it, it.id == userId) },
                response.success.meta.currentPage < response.success.meta.pageCount
            )
        }

    /**
     * Returns the conditions text from the response's success block.
     */
    fun getConditions(ratingId: Int): Single<String> =
        retrofitService.getConditions(ratingId).map { it.success.conditions }

    /**
     * The user's card in the first rating: the header (place, points, badges, KPI) and the
     * materials grouped by their state, groups without materials left out.
     */
    fun getRatingBadgeUser(userId: Int): Single<Pair<HeaderBean, Map<Category, List<MaterialsDto>>>> =
        getRatingId()
            .flatMap { retrofitService.getRatingUserDetails(it, userId) }
            .map { toCard(it.success) }

    private fun toCard(dto: RatingUserDto): Pair<HeaderBean, Map<Category, List<MaterialsDto>>> {
        // The card is the signed-in user's own when the ids match; this flag goes into the header
        // and into the KPI mapping.
        val isCurrentUser = dto.user.id == userStorage.user.id
        // An empty KPI list gives an empty map without calling RatingKpiConverter.
        val header = HeaderBean(
            id = dto.user.id,
            order = dto.user.place,
            points = dto.user.points,
            name = dto.user.name,
            image = Image(dto.user.avatar),
            rewardsBean = mapRewards(dto),
            kpi = if (dto.kpi.isEmpty()) mapOf() else RatingKpiConverter().mapKpi(isCurrentUser, dto.kpi),
            isCurrentUser = isCurrentUser
        )
        // linkedMapOf keeps insertion order, so the groups come as not started, failed, then
        // succeeded.
        val groups = linkedMapOf<Category, List<MaterialsDto>>()
        // Empty groups are left out, so a card with only successful materials has one group. A
        // material is listed in each group whose check it passes.
        listOf(
            Status.NOT_STARTED to dto.materials.filter { it.isNotStarted() },
            Status.FAIL to dto.materials.filter { it.isFail() },
            Status.SUCCESS to dto.materials.filter { it.isSuccess() }
        ).forEach { (status, materials) ->
            if (materials.isNotEmpty()) groups[Category(status)] = materials
        }
        return Pair(header, groups)
    }

    /**
     * Builds badges and categories as ComponentData lists for RewardDataComponent.
     */
    private fun mapRewards(dto: RatingUserDto): RewardDataComponent {
        // Maps category id to name; a badge whose categoryId is not listed gets a null title.
        val titles = dto.categories.associate { it.id to it.name }
        val badges = dto.badges.map {
            val reward = Reward(it, titles[it.categoryId])
            ComponentData().apply {
                +IdComponent(reward.id)
                // New badges get IsNewComponent and unawarded ones IsLockComponent. The score text
                // has a plus only when positive: 5 gives "+5" and 0 gives "0".
                if (reward.isNew) +IsNewComponent
                if (!reward.isAwarded) +IsLockComponent
                +ImageComponent(Image(reward.icon).apply { medium = reward.icon })
                +TitleDescriptionComponent(if (reward.scores > 0) "+" + reward.scores else reward.scores.toString(), reward.name)
                +ItemComponent(reward)
                +CategoryComponent(titles[reward.categoryId])
            }
        }
        // A category's points are the sum of its badges' scores, so a category with no badges gets
        // 0.
        val categories = dto.categories.map { category ->
            ComponentData().apply {
                +IdComponent(category.id)
                +CategoryComponent(category.name)
                +ItemComponent(category)
                +PointsComponent(dto.badges.filter { it.categoryId == category.id }.sumOf { Reward(it, null).scores })
            }
        }
        return RewardDataComponent(categoriesData = categories, badgesData = badges)
    }
}
