package com.meltarix.portal.ui.attachment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AttachmentViewModelFactory(private val attachmentRepo: AttachmentRepo) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AttachmentViewModel(attachmentRepo) as T
}

/**
 * Loads an attachment's preview; preview then gives the page, or null when there is none.
 */
class AttachmentViewModel(private val attachmentRepo: AttachmentRepo) : ViewModel() {

    val preview = MutableLiveData<String?>()

    fun loadPreview(accountId: Long, mailId: Long, attachmentId: String, fileName: String) {
        viewModelScope.launch {
            preview.value = attachmentRepo.downloadPreview(accountId, mailId, attachmentId, fileName)
        }
    }
}
