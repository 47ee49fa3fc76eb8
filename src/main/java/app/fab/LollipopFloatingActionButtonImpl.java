/*
 * Sets up a floating action button on API 21 and above with framework features. A
 * StateListAnimator sets elevation and translationZ for each drawable state, a RippleDrawable
 * takes ripple colors when present, and padding comes from a small rule. Because the animator
 * handles state changes, several overrides are left empty and D is where the per-state behavior is
 * built.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import app.ripple.RippleColors;
import app.shadow.ShadowViewDelegate;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Lollipop specific {@link FloatingActionButtonImpl} implementation.
 */
public class LollipopFloatingActionButtonImpl extends FloatingActionButtonImpl {
  public LollipopFloatingActionButtonImpl(
      FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
    super(view, shadowViewDelegate);
  }

  /**
   * True when compat padding is enabled on y or X() is false; D and r branch on the same two
   * checks.
   */
  @Override
  public boolean V() {
    return y.isCompatPaddingEnabled() || !X();
  }

  @Override
  public boolean I() {
    return false;
  }

  @Override
  public void D(float nforceElevation, float hoveredTranslationZ, float pressedTranslationZ) {
    int sdkInt = Build.VERSION.SDK_INT;
    StateListAnimator stateListAnimator = new StateListAnimator();

    // Animate elevation and translationZ to our pressed state
    stateListAnimator.addState(
        FloatingActionButtonImpl.F,
        createElevationAnimator(nforceElevation, pressedTranslationZ));

    // Animate elevation and translationZ to our hovered+focused states
    stateListAnimator.addState(
        FloatingActionButtonImpl.G,
        createElevationAnimator(nforceElevation, hoveredTranslationZ));
    stateListAnimator.addState(
        FloatingActionButtonImpl.H, createElevationAnimator(nforceElevation, hoveredTranslationZ));
    stateListAnimator.addState(
        FloatingActionButtonImpl.I, createElevationAnimator(nforceElevation, hoveredTranslationZ));

    // Set the elevation and animate translationZ back to 0 for the enabled state
    AnimatorSet set = new AnimatorSet();
    List<Animator> animators = new ArrayList<>();
    animators.add(ObjectAnimator.ofFloat(x, "elevation", nforceElevation).setDuration(0));

    // On API 24 and below, a 100 ms step that holds translationZ at its current value runs before
    // the drop to 0, making that transition 200 ms instead of 100 ms.
    if (sdkInt <= 24) {
        animators.add(
            ObjectAnimator.ofFloat(
                x, View.TRANSLATION_Z, x.getTranslationZ())
                .setDuration(100));
    }

    animators.add(ObjectAnimator.ofFloat(x, View.TRANSLATION_Z, 0f).setDuration(100));
    // Steps run in order: elevation is set instantly, then translationZ animates.
    set.playSequentially(animators.toArray(new Animator[0]));
    set.setInterpolator(FloatingActionButtonImpl.E);
    stateListAnimator.addState(FloatingActionButtonImpl.J, set);

    // Animate elevation and translationZ to be 0 for disabled state
    stateListAnimator.addState(FloatingActionButtonImpl.K, createElevationAnimator(0f, 0f));

    x.setStateListAnimator(stateListAnimator);

    // b0 runs only in the cases where V() is true.
    if (V()) {
      b0();
    }
  }

  @Override
  public float m() {
    return x.getElevation();
  }

  /**
   * Left empty; per-state elevation comes from the animator installed in D.
   */
  @Override
  public void y() {
  }

  @Override
  public void Z() {
  }

  @Override
  public void A() {
    b0();
  }

  /**
   * Left empty; drawable state changes are handled by the StateListAnimator set in D.
   */
  @Override
  public void C(int[] drawableState) {
  }

  @Override
  public void R(ColorStateList colorStateList) {
    // A RippleDrawable takes the converted colors directly; any other drawable is handled by the
    // superclass.
    if (c instanceof RippleDrawable) {
      ((RippleDrawable) c)
          .setColor(RippleColors.toRippleColor(colorStateList));
    } else {
      super.R(colorStateList);
    }
  }

  @Override
    public void r(Rect rect) {
    if (y.isCompatPaddingEnabled()) {
      super.r(rect);
    } else if (!X()) {
      // Equal inset on every side, floored by integer division: j = 49 and a size of 40 give 4 per
      // edge.
      int minEdge = (j - x.getSizeDimension()) / 2;
      rect.set(minEdge, minEdge, minEdge, minEdge);
    } else {
      // With compat padding off and X() true there is no padding.
      rect.set(0, 0, 0, 0);
    }
  }

  /** Creates an Animator that sets the elevation and animates translationZ. */
  public final Animator createElevationAnimator(float elevation, float hoverTranslationZ) {
    AnimatorSet set = new AnimatorSet();
    // The zero-duration elevation change and the 100 ms translationZ animation start together.
    set.play(ObjectAnimator.ofFloat(x, "elevation", elevation).setDuration(0))
        .with(ObjectAnimator.ofFloat(x, View.TRANSLATION_Z, hoverTranslationZ).setDuration(100));
    set.setInterpolator(FloatingActionButtonImpl.E);
    return set;
  }
}
