/*
 * Holds the raw sound resources in one fixed order, so a position in soundIds, from 0 to 8,
 * selects one sound.
 */
package app.ui;

import com.ixnovex.clickcounter.R;

public final class AudioSounds {
	public static final Integer[] soundIds = {
			R.raw.c1_0_retro,
			R.raw.c1_1_notification,
			R.raw.c1_2_reward,
			R.raw.c1_3_answer,
			R.raw.c1_4_magic,
			R.raw.c1_5_tone,
			R.raw.c1_6_casino,
			R.raw.c1_7_bonus,
			R.raw.c1_8_amitabha,
	};
}
