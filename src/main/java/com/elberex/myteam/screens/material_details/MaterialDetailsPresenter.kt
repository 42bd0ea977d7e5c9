/*
 * Loads one material's per-employee details for a manager and fills the screen with them. Each
 * time the screen is shown, onRefresh asks the interactor for the material and shows a placeholder
 * while the load runs. It then sets the header fields from whichever components the result carries
 * and passes the item list to the interactor to be grouped by status. The loaded result is kept in
 * materialComponent, which onComponentClick needs in order to route a tapped row by the material's
 * type string. Taps made before a successful load therefore do nothing.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNonClickableComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter

class MaterialDetailsPresenter : ListPresenter<MyTeamAndroidRouter, MaterialDetailsView, MaterialDetailsInteractor, MaterialDetailsArgument>(),
	OnComponentClickListener {

	/**
	 * Set only by a successful load; onComponentClick reads the material's type, id and title from
	 * it.
	 */
	var materialComponent: ComponentData? = null

	private val analyticService: MyTeamAnalyticService =
		BaseApp.getApplication().getAssembly().getInstance(MyTeamAnalyticService::class.java)

	/**
	 * Reloads each time showed is called, not only the first time, so returning to the screen
	 * fetches fresh data.
	 */
	override fun showed() {
		super.showed()
		onRefresh()
	}

	override fun onRefresh() {
		runCoroutine {
			execute {
				interactor.getMaterialEmployees(arguments.contentType, arguments.id, arguments.managerId)
			}

			onStart {
				view.showPlaceholder()
			}

			onCompleted {
				view.hidePlaceholder()
			}

			// Each header field is set only when its component is present, so a missing component
			// leaves that part of the view unchanged.
			onSuccess { data, _ ->
				materialComponent = data
				(data.getData<TitleComponent>() as? TitleComponent)?.let{ titleComponent->
					titleComponent.title?.let { view.setMaterialName(it) }
				}
				data.getData<AttemptsComponent>()?.let{
					view.setAttempts(it.attemptsCount)
				}
				data.getData<PointsComponent>()?.let{
					view.setPoints(it.points)
				}
				data.getData<PointsFromMaxPointsComponent>()?.let{
					view.setPassedUsers(it.value, it.maxPoints)
				}
				// The placeholder image is used only when the material has no image of its own
				data.getData<ImageComponent>()?.let{
					view.setImage(it.image)
				} ?: data.getData<ImageErrorComponent>()?.let{
					view.setImagePlaceholder(it.drawableRes)
				}
				data.getData<StatusStringWithTextComponent>()?.let{
					view.setDeadline(it.text)
				}
				data.getData<StringDateComponent>()?.let{
					view.setLastActive(it.date)
				}
				// The material's type string goes to splitByStatus along with the items and may be
				// null when the result has no TypeStringComponent.
				data.getData<ListComponent>()?.let{ listComponent->
					view.setData(interactor.splitByStatus(listComponent.items,
						data.getData<TypeStringComponent>()?.type))
				}
			}

			// Clears the list on failure so that rows from an earlier load are not left on screen
			// next to the error.
			onError {
				view.showConnectionError()
				view.setData(listOf())
			}
		}
	}

	override fun onComponentClick(item: ComponentData, argument: String?) {
		// The offline check runs first, so an offline tap shows the connection error even for rows
		// that would not open anything.
		if (!interactor.isOnline) {
			view.showConnectionError()
			return
		}

		// A missing material, type, material id or row id ends the click without any message to
		// the user.
		val materialComponent = this.materialComponent ?: return
		val type: String = materialComponent.getData<TypeStringComponent>()?.type ?: return
		val materialId: Int = materialComponent.getData<IdComponent>()?.id ?: return
		val componentId: Int = item.getData<IdComponent>()?.id ?: return
		val componentTitle: String = item.getData<TitleComponent>()?.title ?: ""
		// A row counts as clickable unless it carries an IsNonClickableComponent.
		val isClickable: Boolean = !(item.getData<IsNonClickableComponent>() != null)
		// Any type other than these four strings makes the tap do nothing.
		when (type) {
			"tests" -> {
				if (isClickable) {
					router.startTestAnswersScreen(materialId, type, componentId, arguments.managerId)
				} else {
					view.showNotStartedTestToast()
				}
			}
			"interviews" -> {
				val surveyTitle: String = materialComponent.getData<TitleComponent>()?.title ?: ""
				// A row without a timestamp passes 0 as the date.
				val date: Long = item.getData<TimestampComponent>()?.timeMs ?: 0L
				if (isClickable) {
					router.startSurveyAnswersScreen(componentTitle,
						surveyTitle,
						date,
						materialId,
						componentId,
						arguments.managerId)
				} else {
					view.showCannotShowInterviewDetailsToast()
				}
			}
			"learning_programs" -> {
				// Learning programs ignore isClickable and always open, after an analytics event
				// is sent.
				analyticService.sendProgramDetailsOpenEvent()
				router.startLearningProgramDetailsScreen(componentTitle,
					componentId,
					arguments.managerId, materialId)
			}
			"events" -> {
				view.showNotShowEventDetailsMessage()
			}
		}
	}

}
