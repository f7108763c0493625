package com.tordarel.idoto.activity.contact.view

import kotlinx.coroutines.experimental.CoroutineScope

// Coroutine body launched after the group query succeeds; it does no work.
suspend fun CoroutineScope.queryGroupOnRespSuccess() {
}
