/*
 * Orders entries, cast to ContactGroupData, by the activity's getFirstCharacter of each contact's
 * user name. An entry of any other type throws ClassCastException.
 */
package com.tordarel.idoto.activity.contact.view

import com.tordarel.idoto.info.ContactGroupData
import java.util.Comparator
import kotlin.comparisons.compareValues

class UserNameComparator<T>(val runnable: SetAdapterRunnable) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
            compareValues(runnable.activity.getFirstCharacter((o1 as ContactGroupData).mContact.mUserName), runnable.activity.getFirstCharacter((o2 as ContactGroupData).mContact.mUserName))
}
