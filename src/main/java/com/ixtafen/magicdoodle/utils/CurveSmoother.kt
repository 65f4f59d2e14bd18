/*
 * Smooths a sequence of points. Each point becomes a weighted mean of itself and its neighbours up
 * to radius - 1 steps away on each side. The sequence can also be treated as a closed loop.
 * Neighbours are always read from the input list while results go into copies, so earlier smoothed
 * points never feed later ones.
 */
package com.ixtafen.magicdoodle.utils

import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import com.ixtafen.magicdoodle.bean.Point

object CurveSmoother {

    @JvmStatic
    fun smooth(
        pointList: List<Point>,
        @IntRange(from = 1) radius: Int,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float,
        wrap: Boolean
    ): List<Point> {
        // Radius 1 has no neighbour offsets, so the input list itself is returned, not a copy.
        if (radius == 1) return pointList
        val pointSize = pointList.size
        // Capping the radius at the list size keeps every offset below pointSize, so adding or
        // subtracting pointSize once is enough to wrap an index. An empty list caps the radius at
        // zero and returns an empty result.
        val correctRadius = MathUtils.clampInt(radius, 0, pointSize)
        val correctAlpha = MathUtils.clampFloat(alpha, 0f, 1f)
        // weights[0] stays unused, because the point itself always counts with weight 1.
        val weights = FloatArray(correctRadius)
        for (i in 1 until correctRadius) {
            // The weight for offset i is MathUtils.remap of i from the range 0..correctRadius onto
            // the range 1..correctAlpha.
            weights[i] = MathUtils.remap(i.toFloat(), 0f, correctRadius.toFloat(), 1f, correctAlpha)
        }

        val smoothPoints = ArrayList<Point>()
        for (p in pointList) {
            smoothPoints.add(p.copy())
        }

        for (n in 0 until pointSize) {
            // Total weight, starting at 1 for the point itself. Without wrap, points near the ends
            // have fewer neighbours, so the divisor shrinks. For example, n = 0 with radius 3 gets
            // 1 + weights[1] + weights[2].
            var a = 1f
            for (i in 1 until correctRadius) {
                val b = Point()
                var i1 = n - i
                if (i1 < 0 && wrap){
                    i1 += pointSize
                }
                if (i1 >= 0) {
                    b.add(pointList[i1])
                    a += weights[i]
                }
                i1 = n + i
                if (i1 >= pointSize && wrap) {
                    i1 -= pointSize
                }
                if (i1 < pointSize) {
                    b.add(pointList[i1])
                    a += weights[i]
                }
                smoothPoints[n].add(b.scl(weights[i]))
            }
            smoothPoints[n].scl(1/a)
        }

        return smoothPoints
    }
}
