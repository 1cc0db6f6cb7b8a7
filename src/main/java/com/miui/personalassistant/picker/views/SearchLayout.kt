/*
 * A horizontal search bar that inflates its own layout, listens to its bar, cancel button, clear
 * icon and text field itself, and forwards user actions to one OnSearchLayoutListener. Text edits
 * pass through the TextWatcher callbacks, which toggle the clear icon and call performSearch with
 * source 1. The keyboard search key calls performSearch with source 2. performSearch hands empty
 * text straight to the listener and checks the network before passing on non-empty text. Until
 * setSearchLayoutListener is called, every callback is silently dropped.
 */
package com.miui.personalassistant.picker.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.ViewUtils2

class SearchLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, TextWatcher,
    TextView.OnEditorActionListener {

    //region view
    val searchBarView: LinearLayout?
    private val searchIcon: ImageView?
    val cancelView: View?
    private val searchEditText: EditText?
    private val clearView: ImageView?
    val hintView: TextView?
    //endregion

    private var lastTextLength = 0

    /**
     * Read only when hiding the keyboard, to find the currently focused view; when null, the edit
     * text's window token is used instead.
     */
    var activity: FragmentActivity? = null

    private var listener: OnSearchLayoutListener? = null

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.pa_layout_search_bar, this, true)
        searchBarView = findViewById(R.id.search_layout_bar)
        searchIcon = findViewById(R.id.iv_search)
        cancelView = findViewById(R.id.tv_cancel)
        searchEditText = findViewById(R.id.edit_search)
        clearView = findViewById(R.id.iv_clear)
        hintView = findViewById(R.id.tv_search_hint)
        searchBarView?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)
        clearView?.setOnClickListener(this)
        searchEditText?.addTextChangedListener(this)
        searchEditText?.setOnEditorActionListener(this)

        // When the cancel view is a TextView, its width is fixed to the measured width of its
        // current label, so it takes exactly the space its text needs.
        if (cancelView is TextView) {
            val text = cancelView.text?.toString() ?: ""
            val textWidth = cancelView.paint.measureText(text).toInt()
            ViewUtils2.setSizePixels(textWidth, -1, cancelView)
        }
    }

    fun getEditInput(): EditText? {
        return searchEditText
    }

    fun getInputView(): EditText? {
        return searchEditText
    }

    fun getSearchText(): String? {
        return searchEditText?.text.toString()
    }

    /**
     * fromAction is passed through unchanged: 1 comes from text edits and 2 from the keyboard
     * search key.
     */
    fun performSearch(fromAction: Int) {
        val searchText = getSearchText()
        // Empty text skips the network check, so clearing the box reaches the listener even when
        // offline.
        if (searchText.isNullOrEmpty()) {
            listener?.onSearch(fromAction, searchText)
            return
        }
        // Offline with non-empty text, the listener gets onSearchCanceled(1) and no onSearch call.
        if (!NetworkUtils2.isNetworkAvailable(context.applicationContext)) {
            listener?.onSearchCanceled(1)
            return
        }
        listener?.onSearch(fromAction, searchText)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Showing the bar moves focus into the text field so typing can start at once.
        if (visibility == View.VISIBLE) {
            searchEditText?.requestFocus()
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        val textLength = searchEditText?.text?.length ?: 0
        // lastTextLength holds the length before the edit, so the clear icon is only touched when
        // the length actually changed, for example 0 to 1 shows it and 1 to 0 hides it.
        if (textLength != lastTextLength) {
            val clearVisibility = clearView?.visibility ?: View.GONE
            if (textLength == 0 && clearVisibility != View.GONE) {
                clearView?.visibility = View.GONE
            } else if (textLength > 0 && clearVisibility != View.VISIBLE) {
                clearView?.visibility = View.VISIBLE
            }
        }
        // Runs after every edit, including programmatic setText calls from onClick and
        // setSearchText, so those also trigger a search.
        performSearch(1)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Recorded here so afterTextChanged can compare the old length with the new one.
        lastTextLength = s?.length ?: 0
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    fun updateKeyboardState(show: Boolean) {
        if (show) {
            // Posted to the view's queue so the input method call runs after pending focus and
            // layout work on that view.
            searchEditText?.post(Runnable {
                context.getSystemService(InputMethodManager::class.java)
                    ?.showSoftInput(searchEditText, 0)
            })
        } else {
            // Hiding uses whichever view currently holds focus in the activity, because the
            // keyboard may belong to a view other than the search field.
            val train = activity?.currentFocus
            if (train != null) {
                train.post(Runnable {
                    train.context.getSystemService(InputMethodManager::class.java)
                        ?.hideSoftInputFromWindow(train.windowToken, 0)
                })
            } else {
                searchEditText?.post(Runnable {
                    context.getSystemService(InputMethodManager::class.java)
                        ?.hideSoftInputFromWindow(searchEditText?.windowToken, 0)
                })
            }
        }
    }

    interface OnSearchLayoutListener {
        fun onSearch(fromField: Int, text: String?)
        fun onSearchCanceled(type: Int)
        fun onSearchBarClick()
        fun onCancel()
    }

    fun setSearchText(text: String?) {
        val searchText = searchEditText
        try {
            searchText?.setText(text ?: "")
            var length = text?.length ?: 0
            if (searchText != null) {
                // The caret position is capped at 20, so for text longer than 20 characters the
                // caret lands after the 20th character. setSelection failures are caught and
                // logged below.
                val maxLength = 20
                if (length > maxLength) {
                    length = maxLength
                }
                    searchText.setSelection(length)
                
            }
        } catch (e: Exception) {
            Log.e(
                "SearchLayout", "setSearchText.setSelection error"
                , e
            )
        }
    }

    /**
     * Empties the input and hides the clear icon without running a search, so a new search starts
     * from a blank bar.
     */
    fun resetSearchState() {
        // The watcher is detached while clearing so that setText("") does not trigger
        // afterTextChanged and therefore no search runs.
        searchEditText?.removeTextChangedListener(this)
        searchEditText?.setText("")
        searchEditText?.addTextChangedListener(this)
        // Reset by hand because beforeTextChanged did not run for the detached edit.
        lastTextLength = 0
        clearView?.visibility = View.GONE
    }

    fun setSearchLayoutListener(listener: OnSearchLayoutListener) {
        this.listener = listener
    }

    fun setInputFocusable(focusable: Boolean) {
        if (focusable) {
            searchEditText?.focusable = View.FOCUSABLE
            searchEditText?.isFocusableInTouchMode = true
        } else {
            // Only focusable is cleared here; isFocusableInTouchMode keeps its last value.
            searchEditText?.focusable = View.NOT_FOCUSABLE
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            updateKeyboardState(false)
            performSearch(2)
        }
        // Returning true consumes every editor action, not only the search action.
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_layout_bar -> listener?.onSearchBarClick()
            R.id.tv_cancel -> {
                // Clearing the text first triggers performSearch(1) with empty text, so the
                // listener gets onSearch before onCancel.
                searchEditText?.setText("")
                listener?.onCancel()
            }
            R.id.iv_clear -> {
                searchEditText?.setText("")
            }
        }
    }



    /**
     * Re-resolves every themed drawable and color from resources; call after the theme changes so
     * the views pick up the current values.
     */
    fun updateTheme() {
        ViewUtils2.setBackgroundRes(R.drawable.pa_picker_home_search_bar, searchBarView)
        ViewUtils2.setImageRes(searchIcon, R.drawable.pa_picker_home_ic_search)
        ViewUtils2.setTextColorRes(
            searchEditText,
            R.color.pa_text_color_light_black_100_night_white_90
        )
        searchEditText?.setHintTextColor(
            searchEditText
                .context
                .getColor(R.color.pa_text_color_light_black_40_night_white_50)
        )
        ViewUtils2.setImageRes(clearView, R.drawable.pa_picker_ic_search_clear)
        ViewUtils2.setTextColorRes(hintView, R.color.pa_text_color_light_black_40_night_white_50)
        (cancelView as? ImageView)?.setImageResource(R.drawable.pa_picker_ic_search_cancel)
    }
}
