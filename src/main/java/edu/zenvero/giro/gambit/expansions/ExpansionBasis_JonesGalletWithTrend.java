package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.Calendar;

/**
 * Jones-Gallet basis with a linear trend: 14 temporal functions ordered a0, b0, a1, b1, ...;
 * T_0 = 1, T_1 = time from the time of validity in days (0 at the time of validity), and
 * T_i = the Jones-Gallet function i-1 for i >= 2.
 */
public class ExpansionBasis_JonesGalletWithTrend extends ExpansionBasis_JonesGallet {

    @Override
    public int getTemporalBasisLength() {
        // With temporalOrder 6: the constant, the trend and 12 harmonic terms, 14 in all.
        return 2 * temporalOrder + 2;
    }

    @Override
    public double getTemporalBasisFunctionValue(int index, int iTime) {
        if (index == 0)
            return 1;
        if (index == 1) {
            TimeScale ut = timeGrid.getUTs()[iTime];
            return ut.diffIn(Calendar.DATE, timeGrid.getTov());
        }
        // Shifted by one past the trend term, so index 2 maps to the parent's sin(h).
        return super.getTemporalBasisFunctionValue(index - 1, iTime);
    }
}
