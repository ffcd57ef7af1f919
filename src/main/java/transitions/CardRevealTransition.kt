package transitions

import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionSet

/**
 * The rating card's content fades in while the card settles.
 */
class CardRevealTransition : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER
        addTransition(ChangeBounds()).addTransition(Fade(Fade.IN))
        // Applies to both children, which run together, so the whole reveal takes 250 ms.
        duration = 250
    }
}
