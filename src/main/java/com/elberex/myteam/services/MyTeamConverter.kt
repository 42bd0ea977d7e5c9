/*
 * Turns My Team server responses (employee lists, material details, one employee's material
 * progress, quiz answers and rewards) into UI beans and ComponentData rows. The list mappers run
 * each DTO through a Validator that init equips with a ReflectiveClassChecker, and silently drop
 * every DTO whose check is not valid. Several mappers pass the DTO, this converter and precomputed
 * status values to closure classes given to the ComponentData constructor. Server status strings
 * become Status or StatusMaterial values, and splitByStatus later groups finished rows into headed
 * sections by their StatusComponent. Timestamps go through formatDate, so any non-positive value
 * yields no date text.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.Category
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.QuestionImageComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StringMultipleOptionComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.core.data.StringOptionsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.dto.RewardDto
import com.elberex.core.services.synchronization.synchronizer.validation.ReflectiveClassChecker
import com.elberex.core.services.synchronization.synchronizer.validation.Validator
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.myteam.MyTeamDeadlineDictionary
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.data.beans.EmployeeDetailsMaterialBean
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.EmployeesProgress
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.ImageOption
import com.elberex.myteam.services.dtos.answers.QuestionDto
import com.elberex.myteam.services.dtos.answers.StringOption
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto
import com.elberex.myteam.services.dtos.employees.EmployeesEmployeeDto
import com.elberex.myteam.services.dtos.employees.EmployeesResponse
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsEmployeeDto
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsResponse
import com.elberex.myteam.services.dtos.material_details.MaterialDto
import com.elberex.myteam.services.dtos.material_details.UserDto
import com.elberex.myteam.services.dtos.materials.MaterialsMaterialDto

import java.util.LinkedList

import javax.inject.Inject

/**
 * Only the time handler, error description provider and material icon provider come from
 * constructor injection. The other providers are lazy properties, and closures built by the
 * mapping methods receive this instance as an argument.
 */
class MyTeamConverter @Inject constructor(
    internal val timeHandler: ElberexTimeHandler,
    private val errorDescProvider: ErrorDescProvider,
    private val materialIconProvider: MaterialIconProvider
) {
    /**
     * Each of these lazy properties is resolved on first read through its closure, not at
     * construction, except stringProvider, which the defaultStatusStringProvider initializer below
     * reads during construction.
     */
    internal val colorProvider: ColorProvider by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure())
    internal val stringProvider: MyTeamStringProvider by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure2())
    internal val deadlineProvider: DeadlineProvider by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure3())
    internal val myTeamDeadlineDictionary: MyTeamDeadlineDictionary by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure4())
    internal val contentIconProvider: ContentIconProvider by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure5())
    internal val userIconProvider: UserIconProvider by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure6())
    /**
     * Created eagerly with the converter, unlike the lazily resolved providers above.
     */
    internal val statusColorSelector = ListLPColorSelector()
    internal val timeFormatter: TimeFormatter by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure7())

    /**
     * Raw QuestionDto.status values that convert sorts on; any other status string is ignored
     * there.
     */
    private val CORRECT = "correct"
    private val NOT_CORRECT = "not_correct"
    private val NO_ANSWER = "no_answer"
    /**
     * One validator per DTO type; only the result of checkValid(...).isValid decides whether a DTO
     * is kept.
     */
    private val answerValidator = Validator<QuestionDto>()
    /**
     * Reading stringProvider here forces that lazy value during construction; this works because
     * Kotlin runs property initializers in declaration order, so its delegate is already set.
     */
    private val defaultStatusStringProvider = MyTeamMaterialsStatusStringProvider(stringProvider)
    private val materialsListDtoValidator = Validator<MaterialsMaterialDto>()
    private val materialDetailsEmployeeDtoValidator = Validator<MaterialDetailsEmployeeDto>()
    private val employeesListDtoValidator = Validator<EmployeesEmployeeDto>()
    private val employeeDetailsMaterialDtoValidator = Validator<EmployeeDetailsMaterialDto>()

    /**
     * Runs after all property initializers above, so every validator exists before it gets its
     * checker.
     */
    init {
        answerValidator.addChecker(ReflectiveClassChecker(QuestionDto::class.java))

        materialsListDtoValidator.addChecker(ReflectiveClassChecker(MaterialsMaterialDto::class.java))

        materialDetailsEmployeeDtoValidator.addChecker(ReflectiveClassChecker(MaterialDetailsEmployeeDto::class.java))

        employeesListDtoValidator.addChecker(ReflectiveClassChecker(EmployeesEmployeeDto::class.java))

        employeeDetailsMaterialDtoValidator.addChecker(
            ReflectiveClassChecker(
                EmployeeDetailsMaterialDto::class.java
            )
        )
    }

    /**
     * Keeps the server's order and drops invalid employees without reporting them; an empty
     * success list gives an empty result.
     */
    fun mapToListEmployeeListBean(employeesResponse: EmployeesResponse): List<EmployeeListBean> {
        val beans = mutableListOf<EmployeeListBean>()
        for (employeeDto in employeesResponse.success) {
            if (employeesListDtoValidator.checkValid(employeeDto).isValid) {
                beans.add(mapToEmployeeListBean(employeeDto))
            }
        }
        return beans
    }

    /**
     * A null progress list becomes an empty list. lastActive is widened to Long before formatting,
     * and a value of 0 makes formatDate return null, which is stored as an empty string.
     */
    fun mapToEmployeeListBean(employeeDto: EmployeesEmployeeDto): EmployeeListBean {
        return EmployeeListBean(id = employeeDto.id,
            name = employeeDto.name,
            image = employeeDto.image,
            order = employeeDto.order,
            progress = employeeDto.progress?.map { EmployeesProgress(it) }
                ?: emptyList(),
            lastActiveDate = formatDate(employeeDto.lastActive.toLong()) ?: "",
            employeesCount = employeeDto.employeesCount,
            isChief = employeeDto.isChief)
    }

    fun mapToMaterialListBean(materialDto: MaterialsMaterialDto): ComponentData {
        return ComponentData(MyTeamConverterMapToMaterialListBeanClosure(materialDto, this))
    }

    /**
     * Same filter-then-map pattern as mapToListEmployeeListBean: invalid entries are skipped and
     * the response order is kept.
     */
    fun mapToListMaterialDetailEmployeeBean(response: MaterialDetailsResponse): List<MaterialDetailEmployeeBean> {
        val beans = mutableListOf<MaterialDetailEmployeeBean>()
        for (detailsEmployeeDto in response.success) {
            if (materialDetailsEmployeeDtoValidator.checkValid(detailsEmployeeDto).isValid) {
                beans.add(mapToMaterialDetailEmployeeBean(detailsEmployeeDto))
            }
        }

        return beans
    }

    /**
     * Picks exactly one statistics block, with priority test, then interview, then event, and
     * otherwise treats the material as a learning program. Fields of the branches not taken keep
     * their defaults. For example, a DTO carrying both testStatistic and eventStatus becomes
     * TYPE_TEST with eventStatus -1.
     */
    private fun mapToMaterialDetailEmployeeBean(dto: MaterialDetailsEmployeeDto): MaterialDetailEmployeeBean {
        var correctAnswersCount = 0
        var questionsCount = 0
        var testTime = 0
        var completeDate: Long = 0
        var materialType = ""
        // -1 is the event status reported for every non-event material.
        var userStatus = -1
        var percent = 0
        var points = 0
        var maxPoints = 0

        val testStatistic = dto.progress.testStatistic
        val interviewStatistic = dto.progress.interviewStatistic
        val eventStatistic = dto.progress.eventStatus
        if (testStatistic != null) {
            correctAnswersCount = dto.progress.testStatistic.currentTurn
            questionsCount = dto.progress.testStatistic.turnsCount
            testTime = dto.progress.testStatistic.testTime
            completeDate = dto.progress.testStatistic.completeDate
            materialType = TYPE_TEST
        } else if (interviewStatistic != null) {
            questionsCount = dto.progress.interviewStatistic.questions
            completeDate = dto.progress.interviewStatistic.completeDate
            materialType = TYPE_INTERVIEW
        } else if (eventStatistic != null) {
            userStatus = dto.progress.eventStatus.userStatus
            materialType = TYPE_EVENT
        } else {
            percent = dto.progress.percent
            points = dto.progress.points
            maxPoints = dto.progress.maxPoingts
            materialType = TYPE_LEARNING_PROGRAM
        }

        // A completeDate of 0 yields a null endTime while endTimeInMillis stays 0.
        return MaterialDetailEmployeeBean(
            id = dto.id,
            status = getStatus(dto.progress.status),
            name = dto.name,
            image = dto.image,
            order = dto.order,
            correctAnswerCount = correctAnswersCount,
            questionsCount = questionsCount,
            endTime = formatDate(completeDate),
            endTimeInMillis = completeDate,
            testTime = testTime,
            type = materialType,
            eventStatus = userStatus,
            percent = percent,
            points = points,
            maxPoints = maxPoints
        )
    }

    /**
     * Chooses one progress block in priority order: final test, test, interview, event. Each let
     * lambda ends in an assignment, so it returns Unit rather than null, and the elvis chain stops
     * at the first block present. If progress is null, every field keeps its default and
     * getStatus(null) gives NOT_STARTED.
     */
    fun mapToEmployeeDetailsMaterialBean(dto: EmployeeDetailsMaterialDto): EmployeeDetailsMaterialBean {
        var endTimeInMillis = 0L
        var currentTurn = 0
        var turnsCount = 0
        var percent = 0
        var testTime = 0
        var userStatus = -1

        dto.progress?.finalTestProgress?.let {
            currentTurn = dto.progress.finalTestProgress.currentTurn
            turnsCount = dto.progress.finalTestProgress.turnsCount
            percent = dto.progress.finalTestProgress.percent
            testTime = dto.progress.finalTestProgress.testTime
            endTimeInMillis = dto.progress.finalTestProgress.completeDate
        } ?: dto.progress?.testProgress?.let {
            currentTurn = dto.progress.testProgress.currentTurn
            turnsCount = dto.progress.testProgress.turnsCount
            percent = dto.progress.testProgress.percent
            testTime = dto.progress.testProgress.testTime
            endTimeInMillis = dto.progress.testProgress.completeDate
        } ?: dto.progress?.interviewProgress?.let {
            turnsCount = dto.progress.interviewProgress.questions
            endTimeInMillis = dto.progress.interviewProgress.completeDate
        } ?: dto.progress?.eventProgress?.let {
            userStatus = dto.progress.eventProgress.userStatus
        }

        return EmployeeDetailsMaterialBean(
            id = dto.id,
            status = getStatus(dto.progress?.status),
            name = dto.name,
            type = dto.type,
            image = dto.image,
            order = dto.order,
            correctAnswerCount = currentTurn,
            questionsCount = turnsCount,
            percent = percent,
            testTime = testTime,
            eventStatus = userStatus,
            endTime = formatDate(endTimeInMillis)
        )
    }

    /**
     * Builds category rows first so their titles are known while badge rows are built. Each
     * badge's scores are summed per categoryId as the badge rows are made, and each category row
     * then gets its total as a PointsComponent.
     */
    private fun mapRewards(badges: List<RewardDto>, categories: List<Category>?): RewardDataComponent {
        val categoryPoints = mutableMapOf<Int, Int>()
        val categoryTitles = mutableMapOf<Int, String?>()
        val categoryDatas = mutableListOf<ComponentData>()
        val rewardsDatas = ArrayList<ComponentData>(badges.size)

        // A null categories list leaves every badge with a null category title and produces no
        // category rows.
        categories?.forEach {
            categoryTitles[it.id] = it.name
            categoryDatas += ComponentData().apply {
                +IdComponent(it.id)
                +CategoryComponent(it.name)
                +ItemComponent(it)
            }
        }

        badges.forEach {
            // A badge whose categoryId has no listed category gets a null title, yet its scores
            // still enter categoryPoints.
            val reward = Reward(it, categoryTitles[it.categoryId])
            rewardsDatas += ComponentData().apply {
                +IdComponent(reward.id)
                if (reward.isNew) {
                    +IsNewComponent
                }
                if (!StringUtils.isEmpty(reward.comment)) {
                    +HasCommentComponent
                }
                if (!reward.isAwarded) {
                    +IsLockComponent
                }
                val image = Image(reward.icon).apply {
                    medium = reward.icon
                }
                +ImageComponent(image)
                +ImageStyleComponent(2)
                +ImageErrorDescComponent(errorDescProvider.materialStub)
                // Positive scores get an explicit plus sign: 5 gives "+5", 0 gives "0", and -2
                // gives "-2" from toString.
                val points = if (reward.scores > 0) "+" + reward.scores else reward.scores.toString()
                +TitleDescriptionComponent(points, reward.name)
                +ItemComponent(reward)
                +CategoryComponent(categoryTitles[reward.categoryId])

                // Example: badges worth 5 and -2 in category 3 leave categoryPoints[3] at 3.
                val categoryTotal = (categoryPoints[reward.categoryId] ?: 0) + reward.scores
                categoryPoints[reward.categoryId] = categoryTotal
            }
        }

        // Categories with no badges get 0 points. Only rows carrying an IdComponent are updated,
        // and all rows built above carry one.
        categoryDatas.forEach { data ->
            data[IdComponent::class.java]?.let {
                val points = categoryPoints[it.id] ?: 0
                data += PointsComponent(points)
            }
        }

        return RewardDataComponent(categoriesData = categoryDatas, badgesData = rewardsDatas)
    }

    /**
     * Returns one inner list per question. The first element is the header, holding the title and
     * progress (the second of five questions gives 2f out of 5f). Option rows follow in server
     * order, then an optional comment row last.
     */
    fun convertQuestions(response: AnswersResponse): List<List<ComponentData>> {
        return response.success.mapIndexed { index, question ->
            val current = index + 1
            val questionData = mutableListOf<ComponentData>()
            questionData += ComponentData().apply {
                +TitleComponent(question.question.orEmpty())
                +ProgressComponent(current.toFloat(), response.success.size.toFloat())
                // The == true comparison also covers a null image, so questions without an image
                // get no image component.
                if (question.image?.hasOrigin() == true) {
                    +QuestionImageComponent(question.image, errorDescProvider.materialStub, 0)
                }
            }
            question.answers?.let { answers ->
                val multipleQuestion = isQuestionMultipleAnswers(question)
                answers.forEach { string ->
                    questionData += ComponentData().apply {
                        val answer = string.answer
                        if (answer is StringOption) {
                            if (multipleQuestion) {
                                +StringMultipleOptionComponent(answer.answer)
                            } else {
                                +StringOptionComponent(answer.answer)
                            }
                        } else if (answer is ImageOption) {
                            // Image options always get ImageComponent; the ImageMultipleComponent
                            // is added on top only for multi-answer questions.
                            if (multipleQuestion) {
                                +ImageMultipleComponent(answer.image, errorDescProvider.materialStub, 8)
                            }
                            +ImageComponent(answer.image)
                            +ImageErrorComponent(materialIconProvider.getIconLight(""))
                        }
                        // Marks options the user picked, whatever the option type.
                        if (string.isUserAnswer) {
                            +IsSelectedComponent
                        }
                    }
                }
            }
            // Blank or missing comments add no row, so the list may end with option rows.
            if (!StringUtils.isEmpty(question.comment)) {
                ComponentData()
                    .apply { +CommentComponent(question.comment) }
                    .let { questionData.add(it) }
            }
            questionData
        }
    }

    /**
     * Decides multi-answer from how many options the user picked, not from the question
     * definition: more than one picked option returns true. A question with one or no picks
     * returns false, as do null or empty answer lists.
     */
    private fun isQuestionMultipleAnswers(question: QuestionDto): Boolean {
        question.answers?.takeIf { it.isNotEmpty() }?.let {
            var userAnswerCount = 0
            val answersIterator = it.iterator()
            while (answersIterator.hasNext()) {
                // The && short-circuit means the counter grows only on user answers. For flags
                // true, false, true it returns true at the third element without scanning further.
                if (answersIterator.next().isUserAnswer && ++userAnswerCount > 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Always returns all three keys, in insertion order NO_ANSWER, NOT_CORRECT, CORRECT, even when
     * lists are empty. Questions that fail validation, or whose status matches none of the three
     * strings, appear in no list.
     */
    fun convert(response: AnswersResponse): Map<AnswerStatus, List<Question>> {
        val map: MutableMap<AnswerStatus, List<Question>> = LinkedHashMap()
        val questionsNoAnswerList: MutableList<Question> = LinkedList()
        val questionsNotCorrectList: MutableList<Question> = LinkedList()
        val questionsCorrectList: MutableList<Question> = LinkedList()
        for (questionDto in response.success) {
            if (!answerValidator.checkValid(questionDto).isValid) continue
            val status = questionDto.status
            if (NO_ANSWER == status) {
                questionsNoAnswerList.add(answerToQuestion(questionDto))
            } else if (CORRECT == status) {
                questionsCorrectList.add(answerToQuestion(questionDto))
            } else if (NOT_CORRECT == status) {
                questionsNotCorrectList.add(answerToQuestion(questionDto))
            }
        }
        map[AnswerStatus.NO_ANSWER] = questionsNoAnswerList
        map[AnswerStatus.NOT_CORRECT] = questionsNotCorrectList
        map[AnswerStatus.CORRECT] = questionsCorrectList
        return map
    }

    private fun answerToQuestion(dto: QuestionDto): Question {
        return Question(id = dto.id, question = dto.question)
    }

    /**
     * Only strictly positive timestamps are formatted; 0 or a negative value returns null.
     */
    private fun formatDate(date: Long): String? {
        var formattedDate: String? = null
        if (date > 0) {
            formattedDate = timeHandler.getFormattedDate(date)
        }
        return formattedDate
    }

    /**
     * Builds one row per question, showing only the answers the user chose. Each row has progress
     * (index+1 of total), a title if non-empty, a comment if non-empty, and at most one options
     * component.
     */
    fun mapQuestionsToComponentData(questions: List<QuestionDto>): List<ComponentData> {
        val addQuestions = ArrayList<ComponentData>(questions.size + 1)
        questions.forEachIndexed { index, question ->
            var stringAnswers: MutableList<String>? = null
            var imageAnswers: MutableList<Image>? = null
            val data = ComponentData().apply {
                +ProgressComponent((index + 1).toFloat(), questions.size.toFloat())
                if (!question.question.isNullOrEmpty()) {
                    +TitleComponent(question.question)
                }
                if (!StringUtils.isEmpty(question.comment)) {
                    +CommentComponent(question.comment)
                }
                question.answers?.forEach {
                    // Returns from the lambda only, acting as continue, so answers the user did
                    // not pick are skipped.
                    if (!it.isUserAnswer) return@forEach
                    when (val answer = it.answer) {
                        is StringOption -> {
                            if (stringAnswers == null) {
                                stringAnswers = mutableListOf()
                            }
                            stringAnswers!!.add(answer.answer)
                        }
                        is ImageOption -> {
                            if (imageAnswers == null) {
                                imageAnswers = mutableListOf()
                            }
                            imageAnswers!!.add(answer.image)
                        }
                        else -> {
                            //do nothing
                        }
                    }
                }
                // String answers take precedence: if the user picked any string option, image
                // picks for that question are not shown.
                if (stringAnswers != null) {
                    +StringOptionsComponent(stringAnswers!!)
                } else if (imageAnswers != null) {
                    +ImageOptionsComponent(imageAnswers!!)
                }
            }
            addQuestions += data
        }
        return addQuestions
    }

    /**
     * Returns null for an unrecognised type, so callers must handle a missing row. Unlike
     * getMaterialType, TYPE_USER is accepted here and maps to "team".
     */
    fun mapUserMaterial(material: EmployeeDetailsMaterialDto): ComponentData? {
        val type = when (material.type) {
            MyTeamConverter.TYPE_INTERVIEW -> "interviews"
            MyTeamConverter.TYPE_EVENT -> "events"
            MyTeamConverter.TYPE_TEST -> "tests"
            MyTeamConverter.TYPE_USER -> "team"
            MyTeamConverter.TYPE_LEARNING_PROGRAM -> "learning_programs"
            else -> return null
        }

        // Both success and completed count as StatusMaterial.SUCCESS, and fail counts as FAILURE.
        // A null progress, null status or any other string gives NONE.
        val status = when(material.progress?.status){
            MyTeamConverter.SUCCESS -> StatusMaterial.SUCCESS
            MyTeamConverter.COMPLETED -> StatusMaterial.SUCCESS
            MyTeamConverter.FAIL -> StatusMaterial.FAILURE
            else -> StatusMaterial.NONE
        }

        val statusList = mutableListOf(status)
        return ComponentData(
            MyTeamConverterMapUserMaterialClosure(
                material,
                type,
                this,
                status,
                statusList
        ))
    }

    /**
     * The count passed on includes only users whose status is exactly completed. For statuses
     * completed, success, fail and null it is 1.
     */
    fun mapMaterial(material: MaterialDto, users: List<UserDto>): ComponentData {
        return ComponentData(MyTeamConverterMapMaterialClosure(
                material,
                this,
                getMaterialType(material.type),
                users.count { it.progress?.status == MyTeamConverter.COMPLETED },
                users
        ))
    }

    /**
     * currentUserId defaults to -1 when the caller gives none. The status mapping matches
     * mapUserMaterial.
     */
    fun mapMaterialUser(material: MaterialDto, user: UserDto, currentUserId: Int = -1): ComponentData {
        val materialType = getMaterialType(material.type)
        val status = when(user.progress?.status){
            MyTeamConverter.SUCCESS -> StatusMaterial.SUCCESS
            MyTeamConverter.COMPLETED -> StatusMaterial.SUCCESS
            MyTeamConverter.FAIL -> StatusMaterial.FAILURE
            else -> StatusMaterial.NONE
        }

        val statusList = mutableListOf(status)
        return ComponentData(
            MyTeamConverterMapMaterialUserClosure(
                user,
                currentUserId,
                this,
                status,
                materialType,
                statusList,
                material
        ))
    }

    /**
     * Groups rows by the first StatusMaterial in each row's StatusComponent, then emits one
     * section per entry of statuses, in the order of that list. Groups whose status is not listed
     * are dropped, and a duplicated entry repeats its section. An empty source returns an empty
     * list even when allowEmpty is true.
     */
    fun splitByStatus(
        source: List<ComponentData>,
        statuses: List<StatusMaterial> = listOf(StatusMaterial.NONE, StatusMaterial.FAILURE, StatusMaterial.SUCCESS),
        statusStringProvider: StatusStringProvider = defaultStatusStringProvider,
        allowEmpty: Boolean = true
    ): List<ComponentData> {
        if (source.isEmpty()) {
            return emptyList()
        }

        val result = mutableListOf<ComponentData>()
        val groups = source.groupBy { it[StatusComponent::class.java]?.statusMaterials?.firstOrNull() }
            .toSortedMap(MyTeamConverterSplitByStatusInlinedCompareByClosure())

        for (status in statuses) {
            // A status with no rows gets an empty group, which matters only when allowEmpty is
            // true.
            val group = groups[status] ?: emptyList()

            // With allowEmpty, every requested status gets a section, even an empty one.
            if (allowEmpty) {
                result += ComponentData(
                    MyTeamConverterSplitByStatusClosure1x1(
                    status,
                    statusStringProvider,
                    group
            ))
                // Without this continue, a non-empty group would also pass the check below and be
                // added a second time.
                continue
            }

            // Reached only when allowEmpty is false, so empty groups produce no section.
            if (group.isNotEmpty()) {
                result += ComponentData(
                    MyTeamConverterSplitByStatusClosure1x1(
                        status,
                        statusStringProvider,
                        group
                    ))
            }
        }
        return result
    }

    /**
     * Maps DTO type strings to section keys. TYPE_USER is not handled here, unlike in
     * mapUserMaterial, and falls to the else branch.
     */
    fun getMaterialType(dtoType: String): String = when (dtoType) {
        TYPE_INTERVIEW -> "interviews"
        TYPE_EVENT -> "events"
        TYPE_TEST -> "tests"
        TYPE_LEARNING_PROGRAM -> "learning_programs"
        else -> ""
    }

    /**
     * Supplies the section title for a status and its row count. splitByStatus uses
     * MyTeamMaterialsStatusStringProvider unless a caller passes another.
     */
    interface StatusStringProvider {
        fun getStatusName(status: StatusMaterial, itemCount: Int): String
    }

    companion object {
        // Dto types
        const val TYPE_USER = "users"
        const val TYPE_LEARNING_PROGRAM = "learning_programs"
        const val TYPE_EVENT = "events"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_TEST = "tests"

        // Dto statuses
        const val NOT_STARTED = "not_started"
        const val FAIL = "fail"
        const val SUCCESS = "success"
        const val COMPLETED = "completed"

        /**
         * Any value other than success or fail, null included, maps to Status.NOT_STARTED.
         */
        fun getStatus(status: String?): Status {
            return when (status) {
                SUCCESS -> Status.SUCCESS
                FAIL -> Status.FAIL
                NOT_STARTED -> Status.NOT_STARTED
                else -> Status.NOT_STARTED
            }
        }
    }
}
