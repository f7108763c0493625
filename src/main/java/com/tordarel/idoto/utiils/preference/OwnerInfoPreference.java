/*
 * Holds the owner's contact, ID-card flag and card info in static fields shared across the
 * process, and persists per-user task-list settings. The main-page list of task types and the
 * per-type sort map are stored as comma-separated digit codes in SharedPreferences files whose
 * names join the user's phone number with a suffix, keeping each user's settings apart. Writers
 * clear the file and commit before writing anything new. Readers map the codes back, skip unknown
 * ones, and fall back to an empty list or a default sort map when nothing is stored.
 */
package com.tordarel.idoto.utiils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants.TaskSort;
import com.tordarel.idoto.constant.IDTConstants.TaskSortType;
import com.tordarel.idoto.constant.IDTConstants.TaskType;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.IDInfo;
import com.tordarel.idoto.log.LogEx;

import java.util.ArrayList;
import java.util.HashMap;

public class OwnerInfoPreference {

    private static Contact mContact;

    private static boolean alreadyIDCard;

    private static IDInfo mCardInfo;

    public static void setmCardInfo(IDInfo mcard){
        mCardInfo = mcard;
    }

    public static IDInfo getmCardInfo(){
        // Lazily creates an empty IDInfo, so callers never get null; the same object is returned
        // until setmCardInfo replaces it.
        if(mCardInfo == null){
            mCardInfo = new IDInfo();
        }
        return mCardInfo;
    }

    /**
     * Despite being a constructor it only overwrites the shared static contact; the instance
     * itself holds no state.
     */
    public OwnerInfoPreference(Contact contact){
        mContact = contact;
    }

    public static void setmContact(Contact contact){
        mContact = contact;
    }

    public static Contact getmContact(){
        return mContact;
    }

    public static void setAlreadyIDCard(boolean card){
        alreadyIDCard = card;
    }

    public static boolean getAlreadyIDcard(){
        return alreadyIDCard;
    }

    public static ArrayList<TaskType> getMainPageList(){
        // A missing key yields "none", which the check below turns into an empty list instead of
        // parsing it.
        String result = MFKJApplication.getContext().getSharedPreferences(MFKJApplication.getUsrPhone()+"MainPage",Context.MODE_PRIVATE).getString("MainPageList", "none");
        String[] tag = result.split(",");
        ArrayList<TaskType> returnList = new ArrayList<>();
        if(!result.equalsIgnoreCase("none")) {
            // Pieces decode in stored order, and codes outside 0 to 6 or blank pieces are skipped,
            // e.g. "0,2" gives [RAISER, IMPORTANT].
            for (String item : tag) {
                if (item.equalsIgnoreCase("0")) {
                    returnList.add(TaskType.RAISER);
                }
                else if (item.equalsIgnoreCase("1")) {
                    returnList.add(TaskType.NOTEBOOK);
                }
                else if (item.equalsIgnoreCase("2")) {
                    returnList.add(TaskType.IMPORTANT);
                }
                else if (item.equalsIgnoreCase("3")) {
                    returnList.add(TaskType.KIND_ONE);
                }
                else if (item.equalsIgnoreCase("4")) {
                    returnList.add(TaskType.KIND_TWO);
                }
                else if (item.equalsIgnoreCase("5")) {
                    returnList.add(TaskType.KIND_THREE);
                }
                else if (item.equalsIgnoreCase("6")) {
                    returnList.add(TaskType.KIND_FOUR);
                }
            }

        }
        return returnList;
    }

    /**
     * Matches type against the stored main-page list with its own numbering: 1 matches IMPORTANT
     * and 3 to 6 match KIND_ONE to KIND_FOUR, while 0, 2 and any other value never match and end
     * in false. Preferences are read once on each call.
     */
    public static boolean containType(int type){
        for(TaskType item : getMainPageList()){
            switch (type){
                case 0:
                    break;
                case 1:
                    if(item == TaskType.IMPORTANT){
                        return true;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if(item == TaskType.KIND_ONE){
                        return true;
                    }
                    break;
                case 4:
                    if(item == TaskType.KIND_TWO){
                        return true;
                    }
                    break;
                case 5:
                    if(item == TaskType.KIND_THREE){
                        return true;
                    }
                    break;
                case 6:
                    if(item == TaskType.KIND_FOUR){
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    public static void storeMainPageList(ArrayList<TaskType> arrayList){

        SharedPreferences sharePreEdit = MFKJApplication.getContext().getSharedPreferences(MFKJApplication.getUsrPhone()+"MainPage",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreEdit.edit();

        // Clearing first means an empty list leaves nothing stored, so the next getMainPageList
        // returns an empty list, not the previous one.
        editor.clear();
        editor.commit();

        LogEx.d("SettingFragment", arrayList.size()+"  store");

        if(arrayList.size() > 0) {
            String typeList = "";
            // Each type becomes the digit getMainPageList decodes (RAISER 0 through KIND_FOUR 6)
            // followed by a comma; any other type adds only the comma.
            for (TaskType item : arrayList) {
                if(item == TaskType.RAISER) {
                    typeList += "0";
                }
                else if(item == TaskType.NOTEBOOK) {
                    typeList += "1";
                }
                else if(item == TaskType.IMPORTANT) {
                    typeList += "2";
                }
                else if(item == TaskType.KIND_ONE) {
                    typeList += "3";
                }
                else if(item == TaskType.KIND_TWO) {
                    typeList += "4";
                }
                else if(item == TaskType.KIND_THREE) {
                    typeList += "5";
                }
                else if(item == TaskType.KIND_FOUR) {
                    typeList += "6";
                }
                typeList += ",";
            }
            typeList.substring(0, typeList.length() - 1);
            LogEx.d("MFKJApplication", typeList.toString());
            editor.putString("MainPageList", typeList);
            editor.commit();
        }
    }

    public static void storeListSortMap(HashMap<TaskSortType,  TaskSort> SortMap){

        SharedPreferences sharePreEdit = MFKJApplication.getContext().getSharedPreferences(MFKJApplication.getUsrPhone()+"TaskSortList",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreEdit.edit();

        // Clearing first means an empty map leaves nothing stored, so getTaskSortList then returns
        // its defaults.
        editor.clear();
        editor.commit();

        if(SortMap.size() > 0) {
            String typeMap = "";
            // Each entry is key digit, dash, sort digit, e.g. IMPORTANT with SORT_FIN_TIME gives
            // "3-1". HashMap order is unspecified, so entries are written in any order, which the
            // reader does not rely on. This key numbering differs from the main-page list: TRIFLES
            // takes 2 and IMPORTANT is 3.
            for (TaskSortType item : SortMap.keySet()) {
                TaskSort sort = SortMap.get(item);

                if(item == TaskSortType.RAISER) {
                    typeMap += "0";
                }
                else if(item == TaskSortType.NOTEBOOK) {
                    typeMap += "1";
                }
                else if(item == TaskSortType.TRIFLES) {
                    typeMap += "2";
                }
                else if(item == TaskSortType.IMPORTANT) {
                    typeMap += "3";
                }
                else if(item == TaskSortType.KIND_ONE) {
                    typeMap += "4";
                }
                else if(item == TaskSortType.KIND_TWO) {
                    typeMap += "5";
                }
                else if(item == TaskSortType.KIND_THREE) {
                    typeMap += "6";
                }
                else if(item == TaskSortType.KIND_FOUR) {
                    typeMap += "7";
                }
                typeMap += "-";

                if(sort == TaskSort.SORT_KIND_TIME){
                    typeMap += "0";
                }
                else if(sort == TaskSort.SORT_FIN_TIME){
                    typeMap += "1";
                }
                typeMap += ",";
            }
            typeMap.substring(0, typeMap.length() - 1);
            LogEx.d("MFKJApplication", typeMap.toString());
            editor.putString("SortList", typeMap);
            editor.commit();
        }
    }

    public static HashMap<TaskSortType, TaskSort> getTaskSortList(){
        String result = MFKJApplication.getContext().getSharedPreferences(MFKJApplication.getUsrPhone()+"TaskSortList",Context.MODE_PRIVATE).getString("SortList", "none");
        String[] tag = result.split(",");
        HashMap<TaskSortType, TaskSort> returnMap = new HashMap<>();
        if(!result.equalsIgnoreCase("none")) {
            for (String item : tag) {
                // Each entry must contain a dash or list_body[1] throws; "3-1" splits into ["3",
                // "1"].
                String[] list_body = item.split("-");

                TaskSort sort;
                // Only "0" means SORT_KIND_TIME; any other sort digit is read as SORT_FIN_TIME.
                if(list_body[1].equalsIgnoreCase("0")){
                    sort = TaskSort.SORT_KIND_TIME;
                }
                else{
                    sort = TaskSort.SORT_FIN_TIME;
                }

                // Unknown key digits add no entry, and a key seen twice keeps its last value.
                if (list_body[0].equalsIgnoreCase("0")) {
                    returnMap.put(TaskSortType.RAISER, sort);
                }
                else if (list_body[0].equalsIgnoreCase("1")) {
                    returnMap.put(TaskSortType.NOTEBOOK, sort);
                }
                else if (list_body[0].equalsIgnoreCase("2")) {
                    returnMap.put(TaskSortType.TRIFLES, sort);
                }
                else if (list_body[0].equalsIgnoreCase("3")) {
                    returnMap.put(TaskSortType.IMPORTANT, sort);
                }
                else if (list_body[0].equalsIgnoreCase("4")) {
                    returnMap.put(TaskSortType.KIND_ONE, sort);
                }
                else if (list_body[0].equalsIgnoreCase("5")) {
                    returnMap.put(TaskSortType.KIND_TWO, sort);
                }
                else if (list_body[0].equalsIgnoreCase("6")) {
                    returnMap.put(TaskSortType.KIND_THREE, sort);
                }
                else if (list_body[0].equalsIgnoreCase("7")) {
                    returnMap.put(TaskSortType.KIND_FOUR, sort);
                }
            }

        }
        else{
            // With nothing stored, TRIFLES and IMPORTANT default to SORT_FIN_TIME and the other
            // six types to SORT_KIND_TIME.
            returnMap.put(TaskSortType.RAISER, TaskSort.SORT_KIND_TIME);
            returnMap.put(TaskSortType.NOTEBOOK, TaskSort.SORT_KIND_TIME);
            returnMap.put(TaskSortType.TRIFLES, TaskSort.SORT_FIN_TIME);
            returnMap.put(TaskSortType.IMPORTANT, TaskSort.SORT_FIN_TIME);
            returnMap.put(TaskSortType.KIND_ONE, TaskSort.SORT_KIND_TIME);
            returnMap.put(TaskSortType.KIND_TWO, TaskSort.SORT_KIND_TIME);
            returnMap.put(TaskSortType.KIND_THREE, TaskSort.SORT_KIND_TIME);
            returnMap.put(TaskSortType.KIND_FOUR, TaskSort.SORT_KIND_TIME);
        }
        return returnMap;
    }
}
