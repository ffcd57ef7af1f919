package ratingsupport

/**
 * Posted when the user is sent to the store to rate the app.
 */
object StoreRatingEvent
