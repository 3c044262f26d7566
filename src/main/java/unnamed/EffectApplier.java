/*
 * Applies an effect either to a single Item or, for a Group2, to each eligible child with the
 * intensity split evenly among them, and builds the TransformMotion task that applyEffect takes as
 * its motion. A child or item is eligible only when it is neither disabled nor excluded.
 */
package unnamed;

public class EffectApplier {

    public static void applyEffect(Object target,
                                    float effectType,
                                    double duration,
                                    double interval,
                                    BackgroundTask motion,
                                    float intensity,
                                    boolean instantaneous) {

        String key = MainFrame.getSessionKey();
        Accumulator count = new Accumulator();

        // A group first counts its eligible children so the intensity can be divided among them
        // before anything is applied.
        if (target instanceof Group2 container) {
            container.forEachChild(item -> {
                if (!item.isExcluded() && !item.isDisabled()) {
                    count.add(1);
                }
            });

            int total = count.get();
            // With no eligible child there is nothing to divide by, so the call ends before any
            // share is computed.
            if (total <= 0) {
                return;
            }

            // Example: intensity 6.0 over 3 eligible children gives each 2.0. The second pass uses
            // the same eligibility test, so the same children receive the shares.
            float perItem = intensity / (float) total;
            Accumulator applied = new Accumulator();

            container.forEachChild(item -> {
                if (!item.isDisabled() && !item.isExcluded()) {
                    item.applyEffect(effectType, duration, interval, motion, perItem, instantaneous);
                    applied.add(1);
                }
            });

            if (key == null) {
                return;
            }
        }

        // A target that is neither Group2 nor Item fails this cast with ClassCastException; a lone
        // item gets the full, undivided intensity.
        Item single = (Item) target;
        if (!single.isDisabled() && !single.isExcluded()) {
            single.applyEffect(effectType, duration, interval, motion, intensity, instantaneous);
        }
    }

    public static BackgroundTask createMotion(SceneObject2 obj, float targetValue, double delay, double duration) {
        AppContext4 engine = AppContext4.getInstance();

        // Without an AppContext4 instance the motion is still built, with a null editor.
        return new TransformMotion(engine != null ? engine.getEditor() : null, obj, targetValue, delay, duration);
    }
}
