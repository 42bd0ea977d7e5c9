package com.elberex.core.services.repository

import com.elberex.core.app.BaseApp
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.NetworkStateProvider
import java.net.UnknownHostException
import java.sql.SQLException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * Класс должен использоваться для отправки данных на api
 * Выполняет следующие действия:
 *  - получает данные из БД
 *  - конвертирует данные в Network модель и отправляет на api
 *  - полученные данные записывает в БД и отдает вызывающему
 *
 *  SendModel - Модель данных для отправки на сеть
 *  NetworkModel - Модель ответа по сети
 *  DatabaseModel - Модель данных для записи в БД
 */
abstract class SendRepository<NetworkModel, SendModel, DatabaseModel : Any>
/**
 * Constructor
 * @param networkToDatabaseMapper   mapper для преобразования ответа из сети в модель для БД
 * @param databaseToSendDataMapper  mapper для преобразования данных из БД для отправки на api
 */
constructor(
    protected val networkToDatabaseMapper: Mapper<NetworkModel, DatabaseModel>,
    protected val databaseToSendDataMapper: Mapper<DatabaseModel, SendModel>
) {

    /**
     * This is resolved when the repository is constructed, so the application assembly must
     * already be available then.
     */
    private val networkStateProvider = BaseApp.getApplication().getAssembly()
        .getInstance(NetworkStateProvider::class.java)

    /**
     * Only sendData takes this mutex. Direct calls to sendDataImmediately are not serialized and
     * do not affect inProgress().
     */
    private val progressMutex = Mutex()

    /**
     * Метод отсылает данные из БД на api
     *
     * подписчики получат сообщения ТОЛЬКО о первой отправке, а последующие будут проигнорированы
     *
     * @param emitter listener
     * @param args   параметры для получения данных из БД
     */
    open suspend fun sendData(emitter: EmitListener<DatabaseModel>? = null, vararg args: Any) {
        // The lock state is read before waiting on the mutex. A caller that arrives while a send
        // is running waits for it to finish, then only reports start and completion without
        // sending again.
        val inProgress = progressMutex.isLocked
        progressMutex.withLock {
            if (!inProgress) { //если в текущий момент данные не отправляются - просто вызываем sendData...
                // массив параметров передается одним элементом
                sendDataImmediately(emitter, args)
            } else { //если уже отправляются -  то ничего не делаем, но высылаем сигнал об окизании отправки
                emitter?.onStart()
                emitter?.onCompleted()
            }
        }
    }

    /**
     * Метод отсылает данные из БД на api
     *
     * подписчики получат сообщения обо всех отправках
     * (если для первой отправки еще не пришел ответ. она и текущая будут отправлены параллельно)
     *
     * @param emitter listener
     * @param args   параметры для получения данных из БД
     */
    open suspend fun sendDataImmediately(emitter: EmitListener<DatabaseModel>? = null, vararg args: Any) {
        // getFromDatabase runs outside the try block. Its exceptions reach the caller, and the
        // emitter gets neither onError nor onCompleted.
        emitter?.onStart()

        // массив параметров передается одним элементом
        val databaseData = getFromDatabase(args)

        try {
            if (!networkStateProvider.isConnected()) {
                // When there is no connection, the emitter receives an UnknownHostException, the
                // same error type as a failed host lookup.
                throw UnknownHostException()
            }

            //Конвертация данных для отправки на api
            val sendData = databaseToSendDataMapper.map(databaseData)

            //Отправка данных на api
            val networkData = addToNetwork(sendData)

            //Конвертация ответа по сети в модель для БД
            val databaseResult = networkToDatabaseMapper.map(networkData)

            //Запись данных из сети в БД
            addToDatabase(databaseResult)

            // The result is the mapped network response written to the database, not the data
            // originally read from it.
            emitter?.onSuccess(databaseResult, Source.DATABASE)
        } catch (error: Throwable) {
            // An HttpException goes to the onError hook and also to the emitter. On cancellation
            // the method returns without calling onError or onCompleted on the emitter.
            when (error) {
                is HttpException -> onError(error)
                is CancellationException -> return
            }

            emitter?.onError(error)
        }

        // This runs after success and after any error except cancellation.
        emitter?.onCompleted()
    }

    /**
     * Метод, возвращающий текущий статус отправки данных
     */
    fun inProgress(): Boolean = progressMutex.isLocked

    /**
     * Метод выолняет запрос данных для отправки из БД
     */
    protected abstract suspend fun getFromDatabase(vararg args: Any): DatabaseModel

    /**
     * Метод записывает данные в БД
     */
    @Throws(SQLException::class)
    protected abstract suspend fun addToDatabase(model: DatabaseModel)

    /**
     * Метод отправляет данные на api
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    protected abstract suspend fun addToNetwork(model: SendModel): NetworkModel

    /**
     * Метод для обработки ошибки при вызове api
     */
    protected abstract fun onError(error: Throwable)
}
