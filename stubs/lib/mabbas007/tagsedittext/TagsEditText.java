// Stand-in for TagsEditText of the TagsEditText library (mabbas007.tagsedittext).
package mabbas007.tagsedittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText holding comma-separated tags: setTags shows them joined by ", ", getTags splits the
 * current text on commas and drops blank entries.
 */
public class TagsEditText extends EditText {

    public TagsEditText(Context context) {
        super(context);
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTags(String... tags) {
        setText(TextUtils.join(", ", tags));
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (String tag : getText().toString().split(",")) {
            if (!tag.trim().isEmpty()) {
                tags.add(tag.trim());
            }
        }
        return tags;
    }
}
