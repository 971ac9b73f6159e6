/*
 * Holds the drawable ids of three vegetable images, gives out one at random, and shows or hides an
 * ImageView that displays one of them.
 */
package nl.obrorex.polertiek.utils;

import android.view.View;
import android.widget.ImageView;

import java.util.Random;

import nl.obrorex.polertiek.R;

public class Vegetables {

	/**
	 * Filled once in the static block, so its length is always 3.
	 */
	private static int[] vegetables;

	static {
		vegetables = new int[3];
		vegetables[0] = R.drawable.vegetable_bloemkool;
		vegetables[1] = R.drawable.vegetable_broccoli;
		vegetables[2] = R.drawable.vegetable_prei;
	}

	private Vegetables() {
	}

	public static int getRandomVegetable() {
		Random random = new Random();
		// nextInt(3) yields 0, 1 or 2, so every entry is equally likely.
		return vegetables[random.nextInt(vegetables.length)];
	}

	public static void update(final ImageView pVegetable, final boolean pIsVisible) {
		if (pIsVisible) {
			pVegetable.setVisibility(View.VISIBLE);
			// Always sets the broccoli image; it does not use getRandomVegetable.
			pVegetable.setImageResource(R.drawable.vegetable_broccoli);
		} else {
			// GONE also removes the view from layout, unlike INVISIBLE.
			pVegetable.setVisibility(View.GONE);
		}
	}
}
