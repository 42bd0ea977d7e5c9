/*
 * Coordinates three repositories for one module id: program data, update timestamps and statistics
 * sending. getData launches a coroutine that reads cached and stored data. sendStatistics,
 * updatedAtData and updateData each run their repository call on the IO dispatcher and pass
 * results through EmitBuilder callbacks. When sending completes, sendStatistics chains into
 * updatedAtData, which queries the network. The only mutable state is the most recently launched
 * job, which cancel acts on.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.services.LearningProgramSendRepository
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.ProgramDatabaseModel
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearningProgramCompoundRepository(
    val moduleId: Int
) : CompoundRepository<LearningProgramsDatabase>,
    CoroutineScope {

    /**
     * Holds only the job from the latest getData call; a new call overwrites it, and the earlier
     * job can no longer be cancelled through this class.
     */
    private var job: Job? = null
    private val updatedAtRepository: LearningProgramsUpdateRepository =
        LearningProgramsUpdateRepository(moduleId)
    private val repository: LearningProgramsDataRepository =
        LearningProgramsDataRepository(moduleId)
    private val sendRepository: LearningProgramSendRepository =
        LearningProgramSendRepository(moduleId)
    /**
     * Resolved from the application's assembly when this repository is constructed, so the
     * application must already be initialised.
     */
    internal val analyticService: LearningProgramsAnalyitcService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    override fun getData(listener: EmitListener<LearningProgramsDatabase>?, vararg args: Any?) {

        // coroutineContext creates a fresh Job on every read, so each launch here gets its own
        // parent job rather than a shared one.
        job = launch(coroutineContext) {
            try {
                listener?.onStart()

                updateSaveData(listener, *args)

            } catch (e: CancellationException) {
                e.printStackTrace()
            } catch (e: Throwable) {
                analyticService.sendErrorGetDataCompoundRepository("getData(): $e")
                e.printStackTrace()
            } finally {
                // Runs after success, failure and cancellation alike, so a listener that received
                // onStart always receives onCompleted.
                listener?.onCompleted()
            }
        }
    }

    override suspend fun updateSaveData(
        listener: EmitListener<LearningProgramsDatabase>?,
        vararg args: Any?
    ) {
        withContext(Dispatchers.IO) {
            // The source values are appended after the caller's args, so a call with args (5)
            // passes 5, CACHE, DATABASE.
            repository.getData(
                EmitBuilder<LearningProgramsDatabase>()
                    .onSuccess(
                        LearningProgramCompoundRepositoryUpdateSaveDataClosure2x1(
                            listener, this@LearningProgramCompoundRepository
                        )
                    )
                    .onCompleted(
                        LearningProgramCompoundRepositoryUpdateSaveDataClosure2x2(
                            listener, this@LearningProgramCompoundRepository, args
                        )
                    )
                    .onError(LearningProgramCompoundRepositoryUpdateSaveDataClosure2x3())
                    .build(),
                *args, Source.CACHE, Source.DATABASE
            )
        }
    }

    override suspend fun sendStatistics(
        listener: EmitListener<LearningProgramsDatabase>?,
        vararg args: Any?
    ) {
        withContext(Dispatchers.IO) {
            // Null entries are removed before sending, unlike the other repository calls, which
            // pass args through unchanged.
            sendRepository.sendData(
                EmitBuilder<ProgramDatabaseModel>()
                    .onCompleted {
                        // Without a listener the timestamp refresh is skipped, so statistics are
                        // sent but nothing is fetched afterwards.
                        if (listener != null) {
                            updatedAtData(listener, *args)
                        }
                    }
                    .onError(
                        LearningProgramCompoundRepositorySendStatisticsClosure2x2(
                            this@LearningProgramCompoundRepository
                        )
                    )
                    .build(),
                *args.filterNotNull().toTypedArray()
            )
        }
    }

    override suspend fun updatedAtData(
        listener: EmitListener<LearningProgramsDatabase>?,
        vararg args: Any?
    ) {
        withContext(Dispatchers.IO) {
            updatedAtRepository.getData(
                EmitBuilder<LearningProgramsDatabaseUpdatedAt>()
                    .onSuccess(
                        LearningProgramCompoundRepositoryUpdatedAtDataClosure2x1(
                            this@LearningProgramCompoundRepository, listener, args
                        )
                    )
                    .onError(LearningProgramCompoundRepositoryUpdatedAtDataClosure2x2())
                    .build(),
                *args, Source.NETWORK
            )
        }
    }

    internal suspend fun updateData(
        result: LearningProgramsDatabaseUpdatedAt,
        listener: EmitListener<LearningProgramsDatabase>?,
        args: Array<out Any?>
    ) {
        withContext(Dispatchers.IO) {
            // The timestamp result comes first, ahead of the caller's args and the NETWORK source.
            repository.getData(
                EmitBuilder<LearningProgramsDatabase>()
                    .onSuccess(
                        LearningProgramCompoundRepositoryUpdateDataClosure2x1(
                            listener, this@LearningProgramCompoundRepository
                        )
                    )
                    .onError(
                        LearningProgramCompoundRepositoryUpdateDataClosure2x2(
                            this@LearningProgramCompoundRepository, listener
                        )
                    )
                    .build(),
                result, *args, Source.NETWORK
            )
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    override fun cancel(message: String) {
        job?.let {
            // An already finished or cancelled job is left alone; otherwise the message becomes
            // the message of the CancellationException caught in getData.
            if (it.isActive) it.cancel(CancellationException(message))
        }
    }

    override fun isSending(): Boolean {
        return sendRepository.inProgress()
    }
}
