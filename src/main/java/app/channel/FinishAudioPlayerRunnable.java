/*
 * Runnable that ends audio playback after a speak. For an instruction whose dialog id is non-null
 * and passes dialog.b(), it calls finishPlayer on the registered AudioPlayerCapability and clears
 * the manager's speakCalled flag. Without a usable dialog id or a prior speak, it only logs and
 * returns.
 */
package app.channel;

import com.xiaomi.ai.android.core.b_2;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.common.Optional;

import app.capability.AudioPlayerCapability;
import app.log.Logger;

public final class FinishAudioPlayerRunnable implements Runnable {

    public final InstructionManager instructionHandler;
    public final Instruction instruction;

    public FinishAudioPlayerRunnable(InstructionManager instructionHandler, Instruction instruction) {
        this.instructionHandler = instructionHandler;
        this.instruction = instruction;
    }

    @Override
    public final void run() {
        InstructionManager handler = this.instructionHandler;

        Optional dialog = this.instruction.getDialogId();
        if (dialog == null) {
            Logger.e("InstructionManager", "finishAudioPlayer: dialogId is null," + this.instruction);
            return;
        }
        if (!dialog.b()) {
            Logger.e("InstructionManager", "finishAudioPlayer: dialogId is not present," + this.instruction);
            return;
        }
        // speakCalled is left untouched when no speak was recorded, so this branch writes only a
        // log.
        if (!handler.speakCalled) {
           Logger.e("InstructionManager", "finishAudioPlayer: speak not call");
        } else {
            String dialogId = (String) dialog.a();
            b_2 channel = handler.client;
            AudioPlayerCapability capability = (AudioPlayerCapability) channel.d(AudioPlayerCapability.class);
            // finishPlayer is skipped when no AudioPlayerCapability is registered or when
            // channel.c.a returns true for tts.enable_play_dialog_id. speakCalled is still cleared
            // in every case, so a second run before the next speak only logs.
            if (capability != null)
                if (!channel.c.a("tts.enable_play_dialog_id", false))
                    capability.finishPlayer();
            handler.speakCalled = false;
        }
    }
}
