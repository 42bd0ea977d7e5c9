/*
 * A text view whose drawable state and text follow a StatusMaterial value. Assigning status
 * refreshes the drawable state, and onCreateDrawableState adds one custom state attribute for that
 * status, so selectors used for its background or colors can match it. In XML, the integer
 * attribute stv_status is turned into a StatusMaterial in init. The text does not follow status on
 * its own: it comes from a CommonStringProvider through invalidateText, which runs when a non-null
 * provider is assigned or when a caller invokes it.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.commonresources.R
import com.elberex.commonresources.data.StatusMaterial

class StatusTextView : AppCompatTextView {

    companion object {

        /**
         * Each array holds the single custom state that onCreateDrawableState merges for one
         * status; a selector item declaring that state matches while the view has the status.
         */
        val STATE_PASSED = intArrayOf(R.attr.state_passed)

        val STATE_NEW = intArrayOf(R.attr.state_new)

        val STATE_ASSIGNED = intArrayOf(R.attr.state_assigned)

        val STATE_IN_PROGRESS = intArrayOf(R.attr.state_in_progress)

        val STATE_ON_CHECKING = intArrayOf(R.attr.state_on_checking)

        val STATE_CHECKED = intArrayOf(R.attr.state_checked)

        val STATE_CHECKED_NOT_ACTIVE = intArrayOf(R.attr.state_checked_not_active)

        val STATE_SUCCESS = intArrayOf(R.attr.state_success)

        val STATE_FAILURE = intArrayOf(R.attr.state_failure)

        val STATE_NOT_USED = intArrayOf(R.attr.state_not_used)

        val STATE_VIEWED = intArrayOf(R.attr.state_viewed)

        /**
         * init compares the stv_status integer against these codes; for example 6 becomes
         * StatusMaterial.CHECKED and 10 becomes NOT_USED.
         */
        const val STATUS_CHECKED_NOT_ACTIVE = 0

        const val STATUS_VIEWED = 1

        const val STATUS_PASSED = 2

        const val STATUS_IS_NEW = 3

        const val STATUS_IN_PROGRESS = 4

        const val STATUS_ON_CHECKING = 5

        const val STATUS_CHECKED = 6

        const val STATUS_SUCCESS = 7

        const val STATUS_FAILURE = 8

        const val STATUS_ASSIGNED = 9

        const val STATUS_NOT_USED = 10
    }

    // Nullable because the super constructor queries the drawable state before this initializer runs
    var status: StatusMaterial? = StatusMaterial.NONE
        /**
         * Only the drawable state is rebuilt here; the text stays as it was until invalidateText
         * is called.
         */
        @JvmName("assignStatus") set(value) {
            field = value
            refreshDrawableState()
        }


    var stringProvider: CommonStringProvider? = null
        /**
         * Assigning a provider fills the text at once with isFemale false; assigning null leaves
         * the current text in place.
         */
        @JvmName("assignStringProvider") set(value) {
            field = value
            if (value != null) {
                invalidateText(false)
            }
        }

    /**
     * Java-facing setters, since the property setters carry other JVM names; both go through the
     * property setters, so their side effects still happen.
     */
    fun setStatus(value: StatusMaterial?) { status = value }

    fun setStringProvider(value: CommonStringProvider?) { stringProvider = value }

    constructor(@NonNull context: Context) : super(context){
        init(context, null)
    }

    constructor(@NonNull context: Context, @Nullable attrs: AttributeSet?) : super(context, attrs){
        init(context, attrs)
    }

    constructor(@NonNull context: Context, @Nullable attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context, attrs)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One slot beyond the caller's request is reserved so mergeDrawableStates has room for the
        // single status state added below.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)

        if(status == null){
            status = StatusMaterial.NONE
        }

        // NONE adds nothing, so the reserved slot stays zero and the base states are returned
        // unchanged.
        when(status){
            StatusMaterial.SUCCESS -> {
                mergeDrawableStates(drawableState, STATE_SUCCESS)
            }

            StatusMaterial.FAILURE -> {
                mergeDrawableStates(drawableState, STATE_FAILURE)
            }

            StatusMaterial.CHECKED -> {
                mergeDrawableStates(drawableState, STATE_CHECKED)
            }

            StatusMaterial.NEW -> {
                mergeDrawableStates(drawableState, STATE_NEW)
            }

            StatusMaterial.IN_PROGRESS -> {
                mergeDrawableStates(drawableState, STATE_IN_PROGRESS)
            }

            StatusMaterial.ON_CHECKING -> {
                mergeDrawableStates(drawableState, STATE_ON_CHECKING)
            }

            StatusMaterial.ASSIGNED -> {
                mergeDrawableStates(drawableState, STATE_ASSIGNED)
            }

            StatusMaterial.VIEWED -> {
                mergeDrawableStates(drawableState, STATE_VIEWED)
            }

            StatusMaterial.CHECKED_NOT_ACTIVE -> {
                mergeDrawableStates(drawableState, STATE_CHECKED_NOT_ACTIVE)
            }

            StatusMaterial.PASSED -> {
                mergeDrawableStates(drawableState, STATE_PASSED)
            }

            StatusMaterial.NOT_USED -> {
                mergeDrawableStates(drawableState, STATE_NOT_USED)
            }

            else -> {}
        }

        return drawableState
    }

    /**
     * Reads stv_status with a default of -1, so a missing attribute leaves status untouched; an
     * unknown non-negative code such as 11 becomes NONE. Without attrs, status is reset to NONE.
     * Each path goes through the status setter, so the drawable state refreshes; the text is not
     * set here.
     */
    fun init(context: Context, attrs: AttributeSet?){
        if(attrs != null){
            val array = context.obtainStyledAttributes(attrs, R.styleable.StatusTextView, 0, 0)

            try{

                val status = array.getInt(R.styleable.StatusTextView_stv_status, -1)
                if (status >= 0){
                    this.status = when(status){
                        STATUS_VIEWED -> {
                            StatusMaterial.VIEWED
                        }

                        STATUS_PASSED -> {
                            StatusMaterial.PASSED
                        }

                        STATUS_IS_NEW -> {
                            StatusMaterial.NEW
                        }

                        STATUS_IN_PROGRESS -> {
                            StatusMaterial.IN_PROGRESS
                        }

                        STATUS_ON_CHECKING -> {
                            StatusMaterial.ON_CHECKING
                        }

                        STATUS_CHECKED -> {
                            StatusMaterial.CHECKED
                        }

                        STATUS_SUCCESS -> {
                            StatusMaterial.SUCCESS
                        }

                        STATUS_FAILURE -> {
                            StatusMaterial.FAILURE
                        }

                        STATUS_ASSIGNED -> {
                            StatusMaterial.ASSIGNED
                        }

                        STATUS_NOT_USED -> {
                            StatusMaterial.NOT_USED
                        }

                        STATUS_CHECKED_NOT_ACTIVE -> {
                            StatusMaterial.CHECKED_NOT_ACTIVE
                        }

                        else -> StatusMaterial.NONE

                    }
                }


            }finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                array.recycle()
            }
        }
        if(attrs == null){
            status = StatusMaterial.NONE
        }

    }

    /**
     * isFemale is passed straight to the provider. Only SUCCESS, FAILURE, CHECKED, NEW,
     * IN_PROGRESS, ON_CHECKING and ASSIGNED change the text; the other statuses leave it as is.
     * With no provider, those seven statuses set the text to null.
     */
    fun invalidateText(isFemale: Boolean){
        if(status == null){
            status = StatusMaterial.NONE
        }

        when(status){
            StatusMaterial.SUCCESS -> {
                text = stringProvider?.getSuccess(isFemale)
            }

            StatusMaterial.FAILURE -> {
                text = stringProvider?.getFailed(isFemale)
            }

            StatusMaterial.CHECKED -> {
                text = stringProvider?.getChecked(isFemale)
            }

            StatusMaterial.NEW -> {
                text = stringProvider?.getNew(isFemale)
            }

            StatusMaterial.IN_PROGRESS -> {
                text = stringProvider?.getInProgress(isFemale)
            }

            StatusMaterial.ON_CHECKING -> {
                text = stringProvider?.getOnChecking(isFemale)
            }

            StatusMaterial.ASSIGNED -> {
                text = stringProvider?.getAssigned(isFemale)
            }

            else -> {}
        }
    }

}
