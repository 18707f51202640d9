/*
 * Checks the gesture and login views without their screens: how LockPatternView turns dot lists
 * into digit strings and back, how a touch path on a 300 by 300 view becomes a detected pattern,
 * and what KeyboardLayout reports as its height changes.
 */
package com.Mideto.CypaLife;

import static org.junit.Assert.assertEquals;

import com.Mideto.CypaLife.view.KeyboardLayout;
import com.Mideto.CypaLife.view.LockPatternView;
import com.Mideto.CypaLife.view.LockPatternView.Cell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rules under the gesture and login screens: the dot grid and the keyboard state. */
public class ViewsTest extends AppTestBase {

	@Test
	public void patternsTurnIntoTextAndBack() {
		// Each dot becomes the digit row * 3 + column: Cell.of(2, 0) gives 6, (1, 1) gives 4, (0,
		// 2) gives 2 and (0, 1) gives 1.
		List<Cell> pattern = Arrays.asList(Cell.of(2, 0), Cell.of(1, 1), Cell.of(0, 2), Cell.of(0, 1));
		assertEquals("6421", LockPatternView.patternToString(pattern));
		assertEquals(pattern, LockPatternView.stringToPattern("6421"));
		assertEquals("087", LockPatternView.patternToString(LockPatternView.stringToPattern("087")));
	}

	@Test
	public void aTouchPathGivesEachDotItCrossesOnceAndNothingWhileDisabled() {
		LockPatternView view = new LockPatternView(app());
		view.layout(0, 0, 300, 300);
		final List<List<Cell>> detected = new ArrayList<List<Cell>>();
		view.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternStart() {
			}

			public void onPatternCleared() {
			}

			public void onPatternCellAdded(List<Cell> pattern) {
			}

			public void onPatternDetected(List<Cell> pattern) {
				detected.add(pattern);
			}
		});
		// dots sit at 50, 150 and 250: (100, 50) lies between two of them
		float[][] path = { { 50, 50 }, { 100, 50 }, { 150, 50 }, { 50, 50 }, { 150, 150 }, { 250, 250 } };
		// (50, 50) adds (0, 0), (100, 50) hits no dot, and (150, 50) adds (0, 1). The return to
		// (50, 50) adds nothing, since (0, 0) is already taken, and the diagonal then adds (1, 1)
		// and (2, 2).
		touch(view, path);
		assertEquals(Arrays.asList(Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(1, 1), Cell.of(2, 2))),
				detected);

		view.disableInput();
		touch(view, path);
		assertEquals(1, detected.size());
		view.enableInput();
		// x picks the column and y the row, so (250, 50) is Cell.of(0, 2).
		touch(view, new float[][] { { 250, 50 }, { 250, 150 } });
		assertEquals(Arrays.asList(Cell.of(0, 2), Cell.of(1, 2)), detected.get(1));
	}

	@Test
	public void theLoginLayoutReportsTheKeyboardComingAndGoing() {
		KeyboardLayout layout = new KeyboardLayout(app(), null);
		final List<Integer> states = new ArrayList<Integer>();
		layout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			public void onKeyBoardStateChange(int state) {
				states.add(state);
			}
		});
		// Three layouts (full height, shrunk to 500, back to 800) are expected to give two
		// reports, -3 then -2, for the keyboard coming and going.
		layout.layout(0, 0, 320, 800);
		layout.layout(0, 0, 320, 500);
		layout.layout(0, 0, 320, 800);
		assertEquals(Arrays.asList(-3, -2), states);
	}
}
