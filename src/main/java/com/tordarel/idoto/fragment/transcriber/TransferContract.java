/*
 * Defines the contract between a transcription screen's view and its presenter as two nested
 * interfaces. The presenter is given an IMTransferView through attachView and lets it go through
 * dettachView. While attached, the presenter's only declared way to send results back is the
 * view's callbacks, which cover recording, recognition, notebook inserts, task lists and sent
 * replies.
 */
package com.tordarel.idoto.fragment.transcriber;

import com.tordarel.idoto.info.MessageInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;

import java.util.ArrayList;

public class TransferContract {

    /**
     * Callbacks the presenter invokes on the screen; each carries either a result or a success
     * flag.
     */
    public interface IMTransferView{

        void onSpeechVoicePath(String path);    //返回录音地址

        void showDialog(boolean isShow, String text);   //控制录音弹窗显示

        void onTranscriptionStarted();   //转录

        void onRecorderCancel();    //录音取消

        void onSpeechError();   //录音错误

        void onSpeechResult(String section);    //语音识别结果

        void onSectionConfirm(String section);    //确认段落

        void insertNoteBookSuccess();  //插入笔记本成功的回调

        /**
         * Receives the list requested through the presenter's getTaskTalk.
         */
        void getTalkList(ArrayList<TaskInfo> list); //获取当前任务列表

        /**
         * The flag tells the view whether sending the message passed to addReplyInfo succeeded.
         */
        void addReplyReturn(MessageInfo message, boolean isSuccess); //发送消息回调

    }


    public interface ITransferPresenter {

        void attachView(IMTransferView view);

        void dettachView();

        String getSpeechPath();   //获取录音地址

        void startTranscribe();    //开始转录

        void endTranscribe();   //结束转录

        void insertNoteBook(MessageInfo message);   //插入笔记本

        void sortTaskType(TaskItemInfo taskItemInfo, int type);   //排序

        void getTaskTalk(); //获取当前任务列表

        void addReplyInfo(MessageInfo messageInfo); //发送消息

        /**
         * Takes two long ids and a byte value, with no return value.
         */
        void changeReplyMajor(long commentId, long replyId, byte major);

    }
}
