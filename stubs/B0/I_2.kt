// Stand-in for the video player pipeline: the data of a media load, [m] its data type, and the details of the load.
package B0

class I_2(val m: Int)

class D_2
