/*
 * Declares an empty suspending extension on CoroutineScope, so calling it does nothing.
 */
package com.tordarel.idoto.activity.contact.view

import kotlinx.coroutines.experimental.CoroutineScope

suspend fun CoroutineScope.refreshContactGroups() {
}
