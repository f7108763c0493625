/*
 * Picks a display name: mUserName, or mNickName when that is empty.
 */
@file:JvmName("ContactKt")

package com.tordarel.idoto.info

val Contact.screenName: String
    get() {
        return if(mUserName.isNotEmpty()){
            mUserName
        } else {
            mNickName
        }
    }
