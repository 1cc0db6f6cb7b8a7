/*
 * Converts note HTML into text with spans in a SpannableStringBuilder, passing inputs, tags and
 * text through a pluggable IMediaHandler. The base converter drives the SAX callbacks here, and
 * startDocument must run first because it creates the element stack that the tag and text
 * callbacks read. Start and end tags for del become strikethrough, input tags become element
 * objects that the handler may turn into a span over one placeholder character, and other tags
 * fall through to the base converter. Text is offered to the handler before it is appended. The
 * nested element classes hold a tag's attributes and children and can write themselves back out as
 * HTML.
 */
package com.miui.home.launcher.assistant.ui.widget.note;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.miui.personalassistant.config.PALog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlParser extends HtmlToSpannedConverter implements Html.TagHandler {
    /**
     * Supplied by the caller and called without a null check by the input, tag and text paths, so
     * it must be non-null before parsing.
     */
    private IMediaHandler mHandler;
    /**
     * Appended once for each input the handler accepts, so the returned span always covers exactly
     * one character.
     */
    public static final char MEDIA_DUMMY_CHAR = '\ufffc';

    public HtmlParser(String source, Parser parser, IMediaHandler handler) {
        super(source, null, null, parser);
        this.mHandler = handler;
        // Registers this object as the base converter's tag handler, so tags forwarded there reach
        // handleTag and then the media handler.
        mTagHandler = this;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        mHandler.handleTag(mSpannableStringBuilder, tag, opening);
    }

    /**
     * Stack of open elements being collected into a tree; because startDocument creates it, the
     * tag and text callbacks need that call first.
     */
    private Stack<GeneralElement> mElementStack;

    @Override
    public void startDocument() throws SAXException {
        mElementStack = new Stack<>();
    }

    @Override
    public void endDocument() throws SAXException {
        // Discards any elements still open when the document ends.
        while (!mElementStack.isEmpty()) {
            mElementStack.pop();
        }
    }

    @Override
    protected void handleStartTag(String tag, Attributes attributes) {
        // While an element is open, every tag, del and input included, is nested into it as a
        // child and pushed, and it bypasses the spannable.
        if (!mElementStack.isEmpty()) {
            GeneralElement parent = mElementStack.peek();
            GeneralElement child = GeneralElement.createElement(tag, attributes);
            parent.addElement(child);
            mElementStack.push(child);
        } else if (tag.equalsIgnoreCase("del")) {
            // Marks where strikethrough begins; the end call in handleEndTag is given this Strike
            // marker class and a StrikethroughSpan for the range.
            start(mSpannableStringBuilder, new Strike());
        } else if (tag.equalsIgnoreCase(InputElement.TAG)) {
            startInput(attributes);
        } else if (!tag.equalsIgnoreCase("html") && !tag.equalsIgnoreCase("body")) {
            super.handleStartTag(tag, attributes);
        }
    }

    @Override
    protected void handleEndTag(String tag) {
        if (!mElementStack.isEmpty()) {
            GeneralElement element = mElementStack.peek();
            String elementTag = element.getTag();
            // An end tag that does not match the innermost open element is ignored, and the stack
            // stays unchanged.
            if (elementTag.equalsIgnoreCase(tag)) {
                mElementStack.pop();
                if (mElementStack.isEmpty()) {

                }
            }
        } else if (tag.equalsIgnoreCase("del")) {
            end(mSpannableStringBuilder, Strike.class, new StrikethroughSpan());
        } else {
            super.handleEndTag(tag);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (!mElementStack.isEmpty()) {
            GeneralElement element = mElementStack.peek();
            String s = String.valueOf(ch, start, length);
            element.addElement(new TextElement(s));
        } else {
            String s = String.valueOf(ch, start, length);
            // The handler gets first claim on the text; true means it has already dealt with it,
            // so the raw text is not appended.
            if (!mHandler.handleText(mSpannableStringBuilder, s)) {
                mSpannableStringBuilder.append(s);
            }
        }
    }

    public static interface IElementSpan {
        public GeneralElement getElement();
    }

    private static class Strike {

    }

    /**
     * Builds an InputElement or CheckBoxElement from the attributes; if the handler returns null,
     * the input leaves nothing in the text.
     */
    protected void startInput(Attributes attributes) {
        InputElement element = InputElement.createElement(attributes);
        IElementSpan span = mHandler.handleInput(mSpannableStringBuilder, element);
        if (span != null) {
            SpannableStringBuilder builder = mSpannableStringBuilder;
            int start = builder.length();
            // With 5 characters already in the builder, the placeholder lands at index 5 and the
            // span covers [5, 6); SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either
            // edge out of the span.
            builder.append(MEDIA_DUMMY_CHAR);
            PALog.d("====startInput",builder.toString());
            builder.setSpan(span, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Callbacks that decide how inputs, tags and plain text end up in the same builder the parser
     * fills.
     */
    public static interface IMediaHandler {
        IElementSpan handleInput(SpannableStringBuilder builder, InputElement element);

        void handleTag(SpannableStringBuilder builder, String tag, boolean opening);

        /**
         * Returns true when the text has been consumed; false makes the parser append it verbatim.
         */
        boolean handleText(SpannableStringBuilder builder, String text);
    }

    /**
     * Tree node for a tag, with an attribute map keyed by qualified name and a child list, both
     * null until first needed.
     */
    public static class GeneralElement {

        public static GeneralElement createElement(String tag, Attributes attributes) {
            // Case-sensitive match, unlike the ignore-case checks in handleStartTag, so an "INPUT"
            // tag nested in an open element becomes a plain GeneralElement.
            if (InputElement.TAG.equals(tag)) {
                return InputElement.createElement(attributes);
            }
            return new GeneralElement(tag, attributes);
        }

        public GeneralElement(String tag, Attributes attributes) {
            this.tag = tag;
            // Null or empty attributes leave attrs null; a repeated qualified name keeps its last
            // value.
            int size = attributes == null ? 0 : attributes.getLength();
            if (size > 0) {
                attrs = new HashMap<>(size);
                for (int i = 0; i < size; i++) {
                    attrs.put(attributes.getQName(i), attributes.getValue(i));
                }
            }
        }

        public String getTag() {
            return tag;
        }

        private String tag;
        private HashMap<String, String> attrs;
        private ArrayList<GeneralElement> children;

        public void setAttribute(String name, String value) {
            if (attrs == null) {
                attrs = new HashMap<>();
            }
            attrs.put(name, value);
        }

        /**
         * Follows HTML's presence rule: true stores "true" and false removes the key.
         */
        public void setAttribute(String name, boolean value) {
            if (value) {
                setAttribute(name, String.valueOf(value));
            } else {
                removeAttribute(name);
            }
        }

        public String getAttribute(String name) {
            return attrs == null ? null : attrs.get(name);
        }

        public boolean getBooleanAttribute(String name) {
            String attr = getAttribute(name);
            // Only a value Boolean.parseBoolean accepts, such as "true" or "TRUE", counts;
            // "checked", an empty value or a missing one all give false.
            return attr != null && Boolean.parseBoolean(attr);
        }

        public void removeAttribute(String name) {
            if (attrs != null) {
                attrs.remove(name);
            }
        }

        public void addElement(GeneralElement element) {
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(element);
        }

        /**
         * Writes the element and its subtree recursively; attribute order follows HashMap
         * iteration and is not stable.
         */
        public void toHtml(Appendable appendable) throws IOException {
            appendable.append('<').append(tag);
            if (attrs != null && !attrs.isEmpty()) {
                Set<Map.Entry<String, String>> entries = attrs.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    appendAttributeToHtml(appendable, entry.getKey(), entry.getValue());
                }
            }
            if (children != null && children.size() > 0) {
                appendable.append('>');
                for (GeneralElement element : children) {
                    element.toHtml(appendable);
                }
                appendable.append("</").append(tag).append('>');
            } else {
                // A childless element closes itself, e.g. an input with type checkbox becomes
                // <input type="checkbox" />.
                appendable.append(" />");
            }
        }

        /**
         * Only the value is escaped with TextUtils.htmlEncode; the key is written unchanged.
         */
        protected void appendAttributeToHtml(Appendable appendable, String key, String value) throws IOException {
            appendable.append(' ').append(key).append("=\"").append(TextUtils.htmlEncode(value)).append('"');
        }


    }

    /**
     * Leaf carrying a run of character data that characters collects while an element is open.
     */
    public static class TextElement extends GeneralElement {
        public static final String TAG = "";
        private String mText;

        public TextElement(String text) {
            super(TAG, null);
            mText = text;
        }

        public String getText() {
            return mText;
        }

        /**
         * Emits the stored text exactly as it is, with no tag and no escaping.
         */
        @Override
        public void toHtml(Appendable appendable) throws IOException {
            appendable.append(mText);
        }
    }

    public static class InputElement extends GeneralElement {
        public static final String TAG = "input";
        protected static final String KEY_TYPE = "type";

        /**
         * Picks CheckBoxElement when type equals checkbox ignoring case; a missing type or null
         * attributes give a plain InputElement.
         */
        public static InputElement createElement(Attributes attributes) {
            String type = attributes == null ? null : attributes.getValue(KEY_TYPE);
            if (CheckBoxElement.TYPE.equalsIgnoreCase(type)) {
                return new CheckBoxElement(attributes);
            }
            return new InputElement(attributes);
        }

        public InputElement(Attributes attributes) {
            super(TAG, attributes);
        }

        public String getType() {
            return getAttribute(KEY_TYPE);
        }

        public void setType(String type) {
            setAttribute(KEY_TYPE, type);
        }
    }

    static class CheckBoxElement extends InputElement {
        private static final String KEY_CHECKED = "checked";
        public static final String TYPE = "checkbox";

        public CheckBoxElement(Attributes attributes) {
            super(attributes);
            // Overwrites the copied type, so a source type of "CheckBox" is stored and written
            // back as lowercase "checkbox".
            setType(TYPE);
        }

        public boolean isChecked() {
            return getBooleanAttribute(KEY_CHECKED);
        }

        /**
         * Builds a checkbox without source attributes; new CheckBoxElement(true) writes <input
         * type="checkbox" checked="true" /> in either attribute order, while false leaves checked
         * out.
         */
        public CheckBoxElement(boolean checked) {
            this(null);
            setChecked(checked);
        }

        public void setChecked(boolean checked) {
            setAttribute(KEY_CHECKED, checked);
        }
    }
}
