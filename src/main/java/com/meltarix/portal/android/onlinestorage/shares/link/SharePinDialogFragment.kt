/*
 * A PIN prompt for a share link that hands the entered PIN, or a cancel, back to its parent
 * fragment. newInstance stores the mode in the arguments and makes the dialog non-cancelable.
 * onCreateDialog reads the mode back. onViewCreated wires the input field, the close button and
 * the submit button, and applies the wrong-PIN look when the mode asks for it. onActivityCreated
 * fixes the window's focus flags and binds the callback, which all the listeners depend on.
 * Submitting disables the button until setWrongPinUI enables it again.
 */
package com.meltarix.portal.android.onlinestorage.shares.link

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.meltarix.portal.android.lib.util.SoftwareKeyboardManager
import com.meltarix.portal.android.onlinestorage.module.R

class SharePinDialogFragment : DialogFragment() {

    enum class Mode(val value: Int) {
        PIN(1),
        WRONG_PIN(2)
    }

    private var mode = Mode.PIN.value
    private lateinit var callback: Callback

    private lateinit var editTextPinContainer: TextInputLayout
    private lateinit var editTextPin: EditText
    private lateinit var buttonSubmit: Button

    interface Callback {
        fun onPinEntered(pin: String)
        fun onCanceled()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the arguments or the key are missing, the mode falls back to PIN.
        mode = arguments?.getInt(ARG_MODE, Mode.PIN.value) ?: Mode.PIN.value

        // Back press only calls onCanceled; it does not dismiss the dialog itself.
        return object : Dialog(requireActivity()) {
            override fun onBackPressed() {
                callback.onCanceled()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.cloud_dialog_share_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        editTextPinContainer = view.findViewById(R.id.edittext_pin_password_container)
        editTextPin = view.findViewById(R.id.edittext_password)
        // The Done key submits through the same path as the button. The no-extract flag stops the
        // keyboard from opening a fullscreen editor in landscape.
        editTextPin.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        editTextPin.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        positiveButtonClicked()
                        true
                    }
                    else -> false
                }
            }
        })
        editTextPin.requestFocus()
        editTextPin.requestFocusFromTouch()

        // The close button tells the parent first and then dismisses. Allowing state loss avoids
        // an exception if the state has already been saved.
        view.findViewById<ImageButton>(R.id.button_pin_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callback.onCanceled()
                dismissAllowingStateLoss()
            }
        })

        buttonSubmit = view.findViewById(R.id.button_pin_submit)
        buttonSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                positiveButtonClicked()
            }
        })

        // A dialog created with value 2 shows the error state straight away.
        if (mode == Mode.WRONG_PIN.value) {
            setWrongPinUI()
        }

        SoftwareKeyboardManager.showSoftwareKeyboard(requireContext(), editTextPin)
    }

    /**
     * This touches lateinit views, so it needs onViewCreated to have run first. It can be called
     * again on an instance that is already showing.
     */
    fun setWrongPinUI() {
        // Re-enable the button so the user can try again
        buttonSubmit.isEnabled = true

        val shake = AnimationUtils.loadAnimation(context, R.anim.cloud_shake)
        editTextPinContainer.startAnimation(shake)
        editTextPinContainer.error = getString(R.string.cloud_external_share_dialog_wrong_pin)
        editTextPinContainer.setErrorIconDrawable(null)
        // The hint is cleared so that only the error text labels the field.
        editTextPinContainer.hint = ""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both assertions throw if no dialog or window exists at this point.
        val dialog = dialog!!
        val window = dialog.window!!

        // Allow the dialog window to take focus and interact with the input method
        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        @Suppress("DEPRECATION")
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // The parent fragment must implement Callback, or this cast throws.
        callback = parentFragment as Callback
    }

    /**
     * Empty input is ignored. A non-empty PIN disables the button so that repeated taps or Done
     * presses cannot send it twice.
     */
    private fun positiveButtonClicked() {
        val password = editTextPin.text

        if (password.isNotEmpty()) {
            // Disable button once the pin has been submitted
            buttonSubmit.isEnabled = false
            callback.onPinEntered(editTextPin.text.toString())
        }
    }

    companion object {
        const val TAG = "SharePinDialogFragment"

        private const val ARG_MODE = "mode"

        fun newInstance(mode: Int = Mode.PIN.value): SharePinDialogFragment {
            val fragment = SharePinDialogFragment()
            val args = Bundle()
            args.putInt(ARG_MODE, mode)
            fragment.arguments = args
            // Being non-cancelable stops outside taps and the default back behaviour from closing
            // the dialog. Cancelling then only happens through the close button or the overridden
            // back press.
            fragment.isCancelable = false
            return fragment
        }
    }
}
