/*
 * Callbacks CreateNewTaskPresenter uses to report publish progress and outcomes.
 */
package com.tordarel.idoto.modules.task.newtask

interface CreateNewTaskView {
    fun onProgress(title: String, content: String)
    fun onNotepadAdded()
    fun onNotepadAddFailed()
    fun onTaskPublished()
    fun onTaskPublishFailed()
}
