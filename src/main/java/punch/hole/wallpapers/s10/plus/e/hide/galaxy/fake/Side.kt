/*
 * A two-value choice between START and END, with ordinals 0 and 1.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

enum class Side {
    START,
    END
}
