/*
 * Draws a closed wavy ring as an Android Path. setStartAngle samples evenly spaced points on a
 * circle around center, then buildPath joins each point to the next, wrapping the last to the
 * first, with a quadratic curve whose control point lies on the angle halfway between them. The
 * constructor must set center, radius and angleStep before it calls setStartAngle, which reads
 * them, and getPath returns the single Path that buildPath writes into.
 */
package com.ixtafen.magicdoodle.spiro;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class SpiroPath {

    private List<BreadthPoint> points = new ArrayList<>();
    private Path path;
    private PointF center;
    private float radius;
    private float startAngle;
    private double angleStep;

    public SpiroPath(PointF c, float r, int size){
        center = c;
        radius = r;
        angleStep = 2 * Math.PI / size;
        path = new Path();
        setStartAngle((float) (Math.PI * -0.5));
    }

    private void buildPath(){
        path.moveTo(points.get(0).point.x, points.get(0).point.y);
        // even segments bulge inwards, odd segments outwards
        int sign = 1;
        for(int i = 0; i < points.size(); i++){
            sign *= -1;
            BreadthPoint tempP;
            float angle;
            if(i < points.size() - 1){
                tempP = points.get(i + 1);
                angle = (float) ((points.get(i).angle + tempP.angle) / 2);
            }else{
                tempP = points.get(0);
                // For the closing segment the first point is a full turn ahead, so 2π is added
                // before halving: a last point at π and a first at -π/2 give 5π/4, which lies
                // between them.
                angle = (float) ((points.get(i).angle + tempP.angle + 2*Math.PI) / 2);
            }

            // breadth of P to tempP
            float breadth = (float) Math.sqrt((tempP.point.x-points.get(i).point.x)*(tempP.point.x-points.get(i).point.x) +
                    (tempP.point.y-points.get(i).point.y)*(tempP.point.y-points.get(i).point.y)) * sign;
            // mid point of P and tempP
            float midX = (tempP.point.x + points.get(i).point.x) / 2;
            float midY = (tempP.point.y + points.get(i).point.y) / 2;

            // Radius of the bezier control point
            float cradius = (float) Math.sqrt((midX-center.x)*(midX-center.x) + (midY-center.y)*(midY-center.y)) + breadth;

            float cx = (float) (center.x + Math.cos(angle) * cradius);
            float cy = (float) (center.y + Math.sin(angle) * cradius);

            path.quadTo(cx, cy, tempP.point.x, tempP.point.y);
        }
    }

    public Path getPath(){
        return path;
    }

    public void setStartAngle(float angle){
        startAngle = angle;
        points.clear();
        while(angle < startAngle + 2*Math.PI){
            float tempX = (float) (center.x + radius * Math.cos(angle));
            float tempY = (float) (center.y + radius * Math.sin(angle));
            points.add(new BreadthPoint(new PointF(tempX, tempY), angle));
            angle += angleStep;
        }
        buildPath();
    }

    public class BreadthPoint {
        public PointF point;
        public float angle;
        public BreadthPoint(PointF p, float a){
            point = p;
            angle = a;
        }

        @Override
        public String toString() {
            return "BreadthP{" +
                    "f=" + point +
                    ", angular=" + angle +
                    '}';
        }
    }
}
