/*
 * Network task that lists the users who starred one shot and gives the callback their ids as a
 * set, so an id listed twice appears once.
 */
package com.dallatix.friday.service.services.shots

import com.dallatix.friday.client.api.FridayClient
import com.dallatix.friday.service.core.ServiceException
import com.dallatix.friday.service.a.host.ExecutorManager
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback
import com.dallatix.friday.service.a.task.NetworkTask

class StarredUsersLoader(
        engine: ExecutorManager, private val shotId: String,
        callback: TaskCallback<Set<String>>
) : NetworkTask<@JvmSuppressWildcards Set<String>>(engine, callback) {

    @Throws(ServiceException::class)
    override fun doWork() {
        onResult(execute(FridayClient.getVideoService().listStarringUsers(shotId)).map { it.userId }.toSet())
    }
}
