/*
 * Concrete search bar that inflates its own layout into itself: a search icon, two back icons, a
 * clearable text field and a search button, with click and focus listeners wired to each. Initial
 * visibility, hint, text and button label come from styled attributes, with the SearchView style
 * as default, and are applied through the same public setters callers use. It returns itself as
 * the styling target parent, so floating looks act on its direct children rather than on a nested
 * group. A text watcher is added while the view is attached to a window and removed on detach.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.miui.personalassistant.R;

import miuix.androidbasewidget.widget.ClearableEditText;

public class SearchView extends SearchModeStubView {
    public static final int DEFAULT_VALUE = 0;
    public final AppCompatImageView backIconEnd;
    public final AppCompatImageView backIconStart;
    public final ClearableEditText editText;
    public final AppCompatImageView searchIcon;
    public final Button searchButton;
    /**
     * Replaced on each attach; detach removes whichever instance the latest attach added.
     */
    public TextWatcher textWatcher;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // R.style.SearchView is the default style resource both here and in obtainStyledAttributes
        // below, so themes without these attributes still get defaults.
        super(context, attrs, defStyleAttr, R.style.SearchView);

        // Inflation must come before the findViewById calls; each final field comes from this
        // layout, and a missing id would make the listener setup below throw.
        LinearLayout.inflate(context, R.layout.miuix_appcompat_search_view, this);
        searchIcon = findViewById(androidx.navigation.R.id.icon);
        backIconStart = findViewById(R.id.back_icon_start);
        backIconEnd = findViewById(R.id.back_icon_end);
        editText = findViewById(android.R.id.input);
        searchButton = findViewById(com.miui.miuiwidget.R.id.search_button);
        backIconStart.setOnClickListener(new BackIconStartClickListener(this));
        backIconEnd.setOnClickListener(new BackIconEndClickListener(this));
        searchButton.setOnClickListener(new SearchButtonClickListener(this));
        editText.setOnFocusChangeListener(new EditTextFocusChangeListener(this));
        // Reads the XML attributes first, then the theme attribute, then the default style.
        TypedArray attributes = context.obtainStyledAttributes(attrs, res.Styleable.SearchView, defStyleAttr, R.style.SearchView);
        // Indices into the SearchView styleable
        boolean isSearchIconVisible = attributes.getBoolean(19, true);
        // Both back icons default to hidden, while the search icon above defaults to shown.
        boolean isBackIconStartVisible = attributes.getBoolean(18, false);
        boolean isBackIconEndVisible = attributes.getBoolean(17, false);
        String hint = attributes.getString(3);
        String text = attributes.getString(2);
        String buttonText = attributes.getString(4);
        // Recycled before the setters run, since every needed value is already held in a local.
        attributes.recycle();
        setSearchIconVisible(isSearchIconVisible);
        setBackIconStartVisible(isBackIconStartVisible);
        setBackIconEndVisible(isBackIconEndVisible);
        setHint(hint);
        setText(text);
        // A missing button text arrives as null, which setSearchButtonText turns into a hidden
        // button.
        setSearchButtonText(buttonText);
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        textWatcher = new TextWatcher() {
            @Override // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                SearchView.this.getClass();
            }

            @Override // android.text.TextWatcher
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                SearchView.this.getClass();
            }

            @Override // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
                SearchView.this.getClass();
            }
        };
        // Added on attach rather than in the constructor, pairing with the removal in
        // onDetachedFromWindow.
        editText.addTextChangedListener(textWatcher);
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the same instance added on attach, so reattaching does not stack watchers on the
        // field.
        editText.removeTextChangedListener(textWatcher);
    }

    @Override // SearchModeStubView
    public ViewGroup getMaterialTargetParent() {
        // Replaces the base choice of the first child: here the bar itself holds the icons, field
        // and button, so the helpers walk these children and also turn off clipping on this view.
        return this;
    }

    public AppCompatImageView getBackIconView() {
        return backIconStart;
    }

    public AppCompatImageView getBackIconViewEnd() {
        return backIconEnd;
    }

    public ClearableEditText getEditText() {
        return editText;
    }

    public AppCompatImageView getSearchIconView() {
        return searchIcon;
    }

    public Button getSearchButton() {
        return searchButton;
    }

    public void setBackIconEndVisible(boolean visible) {
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden icon also gives up its space in the
        // row.
        getBackIconViewEnd().setVisibility(visible ? 0 : 8);
    }

    public void setBackIconStartVisible(boolean visible) {
        getBackIconView().setVisibility(visible ? 0 : 8);
    }

    public void setHint(CharSequence hint) {
        getEditText().setHint(hint);
    }

    public void setOnSearchActionCallback(SearchActionCallback callback) {
    }

    public void setPopupManager(PopupManager popupManager) {
    }

    public void setSearchButtonText(@Nullable CharSequence buttonText) {
        // Empty or null text hides the button as GONE; for example, null read from the attributes
        // leaves the button hidden with no label.
        searchButton.setVisibility(TextUtils.isEmpty(buttonText) ? 8 : 0);
        searchButton.setText(buttonText);
    }

    public void setSearchIconVisible(boolean visible) {
        getSearchIconView().setVisibility(visible ? 0 : 8);
    }

    public void setText(CharSequence text) {
        getEditText().setText(text);
    }
}
