package hotword;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.picker.views.hotword.HotWordItemClickedListener;

import java.util.List;

/**
 * What a hot-word list keeps for its views: the context, the recycler view showing the words, the
 * words themselves and the listener a tapped word goes to (none set: taps do nothing).
 */
public class BaseHotWordHolder {
    public Context context;
    public RecyclerView recyclerView;
    public List<HotWordItem> items;
    public HotWordItemClickedListener listener;
}
