/*
 * Mutable holder pairing a list of UpdateResult values with a count.
 */
package update;

import com.miui.personalassistant.maml.update.entity.UpdateResult;

import java.util.List;

public final class UpdateResultHolder {
    public List<UpdateResult> results;
    public int count;
}
