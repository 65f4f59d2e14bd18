package flavor

/**
 * The product flavor the app was built as.
 */
object FlavorManager {
    var flavor: String = ""
}
