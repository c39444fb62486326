// Stand-in for the video player pipeline: the player error.
package e0

class G_2(message: String?) : Exception(message)
