/*
 * Fills a ComponentData with the view components for one MessageBean. The interactor's
 * dateFormatter turns the date into text and its dbTagsToViewMapper converts the tags. Optional
 * parts are skipped rather than added empty.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.message.MessageBean
import com.elberex.core.toInt
import com.elberex.core.view.image.ErrorDesc

internal class MessagesInteractorDbToViewMapperClosure1x1(
	private val bean: MessageBean,
	private val interactor: MessagesInteractor,
	) : (ComponentData) -> Unit {
	override fun invoke(receiver: ComponentData) {
		// Components are added through ComponentData's unary plus operator
		with(receiver) {
			+IdComponent(bean.id)
			// The image component is added only when the bean has an image and hasAnySize is true.
			bean.image?.takeIf { it.hasAnySize() }?.let {
				+ImageComponent(it)
			}
			+DescriptionComponent(bean.text)
			+StringDateComponent(interactor.dateFormatter.format(bean.sendDateMs))
			// These flag components carry no data, so their presence alone marks the flag as set.
			if (bean.allowCommenting) {
				+IsAllowCommentingComponent
			}
			if (bean.isCommented) {
				+IsCommentedComponent
			}
			+LikeComponent(bean.isLiked.toInt(), bean.countLikes)
			+CommentsCountComponent(bean.countComments, bean.countNewComments)
			+TitleComponent(bean.adminName ?: "")
			// The avatar is always wrapped in an Image and added only if hasAnySize is true.
			Image(bean.adminAvatar).takeIf { it.hasAnySize() }?.let {
				+ImageMultipleComponent(it, ErrorDesc())
			}
			bean.tags?.let {
				+TagListComponent(interactor.dbTagsToViewMapper(it))
			}
		}
	}
}
