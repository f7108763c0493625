/*
 * Kotlin extension helpers for dp/px conversion through Util, showing and hiding the soft
 * keyboard, checking the stored contact's role in a CompInfo, and formatting a Calendar through
 * string resources. The role checks read the contact from OwnerInfoPreference, and the formatting
 * and dpValue helpers read MFKJApplication.mContext, so that context must already be set when they
 * run.
 */
package com.tordarel.idoto.utiils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.NumberPicker

import com.tordarel.idoto.R
import com.tordarel.idoto.application.MFKJApplication
import com.tordarel.idoto.info.CompInfo
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference

import java.util.Calendar

fun Int.dpToPx(context: Context) = Util.dp2px(context,this)

fun Float.dpToPx(context: Context) = Util.dp2px(context,this)

/**
 * Reads this Int as pixels and converts it to dp using the application context, so no Context
 * argument is needed.
 */
val Int.dpValue:Int
get() =Util.px2dp(MFKJApplication.mContext,this)
fun Context.dpToPx(value: Int) = Util.dp2px(this,value)
fun Context.dpToPx(value: Float) = Util.dp2px(this,value)

fun View.hideSoftInput(){
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(this.windowToken , 0)
}

fun View.showSoftInput(){
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(this, InputMethodManager.SHOW_FORCED)
}

val CompInfo.ISADMIN:Boolean
    get() {
       val  mUserId = OwnerInfoPreference.getmContact().mUserId
       // Admins or creators both count, so a creator is an admin even when absent from mAdminIds;
       // `or` evaluates both sides, and the user id is compared in its string form.
       return mAdminIds.contains(mUserId.toString()) or mCreatorIds.contains(mUserId.toString())
    }
val CompInfo.ISCREATOR:Boolean
    get() {
        val  mUserId = OwnerInfoPreference.getmContact().mUserId
        return mCreatorIds.contains(mUserId.toString())
    }

val Calendar.TIME:String
    get() {
        // HOUR_OF_DAY gives the 24-hour value, so 3 PM is passed as 15.
        val hour = this.get(Calendar.HOUR_OF_DAY)
        val minute = this.get(Calendar.MINUTE)
        return MFKJApplication.mContext.getString(R.string.time_formatter,hour,minute)
    }
val Calendar.DATE:String
    get() {
        val year = this.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so January gives 0 and is shown as 1.
        val month = this.get(Calendar.MONTH) + 1
        val day = this.get(Calendar.DAY_OF_MONTH)
        return MFKJApplication.mContext.getString(R.string.date_formatter,year,month,day)
    }

val Calendar.DATE_TIME:String
    get() {
        val year = this.get(Calendar.YEAR)
        val month = this.get(Calendar.MONTH) + 1
        val day = this.get(Calendar.DAY_OF_MONTH)
        val hour = this.get(Calendar.HOUR_OF_DAY)
        val minute = this.get(Calendar.MINUTE)
        val second = this.get(Calendar.SECOND)
        return MFKJApplication.mContext.getString(R.string.data_time_formatter,year,month,day,hour,minute,second)
    }

val Calendar.SCREEN_DATE_TIME:String
    get() {
        val year = this.get(Calendar.YEAR)
        val month = this.get(Calendar.MONTH) + 1
        val day = this.get(Calendar.DAY_OF_MONTH)
        val hour = this.get(Calendar.HOUR_OF_DAY)
        val minute = this.get(Calendar.MINUTE)
        return MFKJApplication.mContext.getString(R.string.screen_data_time_formatter,year,month,day,hour,minute)
    }
/**
 * The receiver is unused, so this can be called inside any object; it resolves the id through
 * MFKJApplication.getContext().
 */
fun Any.mGetString(id: Int): String = MFKJApplication.getContext().getString(id)


fun NumberPicker.setTextSize(){

}
