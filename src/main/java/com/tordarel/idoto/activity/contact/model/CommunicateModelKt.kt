/*
 * Declares a private String extension named invoke whose body does nothing.
 */
package com.tordarel.idoto.activity.contact.model

private fun String.invoke(string: String?) {
}
