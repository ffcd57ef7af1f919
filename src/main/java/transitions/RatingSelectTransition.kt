package transitions

import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionSet

/**
 * The intro texts fade out, then the face and the button move in and fade in.
 */
class RatingSelectTransition : TransitionSet() {
    init {
        ordering = ORDERING_SEQUENTIAL
        addTransition(Fade(Fade.OUT)).addTransition(ChangeBounds()).addTransition(Fade(Fade.IN))
        // Applies to each of the three steps, run one after another, so the whole set takes 450
        // ms.
        duration = 150
    }
}
