package unnamed;

import geometry.Point2;
import geometry.Point3;
import geometry.Vector3;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class BuildPathTask extends BackgroundTask {

    private final Geometry3 scene;
    private final Account transform;
    private final Point3 frame;
    private final Group2 selection;

    BuildPathTask(ProgressPanel panel, Geometry3 scene, Account transform, Point3 frame,
            Group2 wrapper) {
        super(panel);
        this.scene = scene;
        this.transform = transform;
        this.frame = frame;
        this.selection = wrapper;
    }

    @SuppressWarnings({"checkstyle:CyclomaticComplexity", "checkstyle:MethodLength"})
    @Override
    public Integer doInBackground() {
        super.doInBackground();
        boolean success = BaseSolver.getRunMode() != 0;
        ProgressPanel panel = getProgressPanel();
        ProgressPanel.start(panel, Messages.format(lookupStrings[1]));
        if (panel != null) {
            panel.setIndeterminate(false);
        }
        int progress = 0;
        updateProgress(progress);
        Item3 geometry = new Item3(scene, null, true, lookupStrings[3]);
        Path cacheDir = Paths.get(transform.getDirectory(), lookupStrings[4]);
        FileUtil.createDirectories(cacheDir);
        String result = cacheDir.toString();

        boolean result2 = true;
        Map<Object, DeviceQuery> map = new HashMap<>();
        Account source = geometry.getAccount();
        FaceAnalyzer analyzer = new FaceAnalyzer();
        analyzer.setOrigin(frame);
        analyzer.setOrientation(Geometry2.defaultOrientation(), false);
        double size = 2.0;
        double thickness = 0.05;
        Brush brush = Brush.create(analyzer, source, -size / 2,
            -size / 2, -thickness / 2, size / 2, size / 2, thickness / 2,
            "", 0.0f, false, false, false, false, false);
        List<Candidate> candidates = geometry.collect(brush,
            (Function<Candidate, Candidate>) PickSource::new, map);
        if (!CollectionUtil.isEmpty(candidates)) {
            List<Point3> points = new ArrayList<>();
            Block bounds = new Block();
            for (Iterator<Candidate> iterator = candidates.iterator();
                    !success && iterator.hasNext();) {
                Candidate candidate = iterator.next();
                Point3 position = analyzer.toLocal(candidate.getPosition());
                bounds.include(position);
                points.add(position);
            }
            double minX = bounds.getMin().x;
            double minY = bounds.getMin().y;
            double maxX = bounds.getMax().x;
            double maxY = bounds.getMax().y;
            double minZ = bounds.getMin().z;
            double maxZ = bounds.getMax().z;
            double resolution = 0.05;
            DensityRaster densityRaster = new DensityRaster(new Point2((float) minX, (float) minY),
                    1 + (int) ((maxX - minX) / resolution),
                    1 + (int) ((maxY - minY) / resolution), resolution, false);
            densityRaster.addPoints(points.stream().map(p -> new Candidate(p, 0)).collect(java.util.stream.Collectors.toList()), 1, null, false, true);
            List<Integer> indices = new ArrayList<>();
            densityRaster.forEachCell(cell -> {
                boolean success2 = BaseSolver.getRunMode() != 0;
                List<Integer> indices2 = cell.indices();
                if (!CollectionUtil.isEmpty(indices2)) {
                    int size3 = 10;
                    double width = thickness / size3;
                    Histogram histogram = new Histogram(size3, width, minZ);
                    for (Iterator<Integer> iterator = indices2.iterator();
                            !success2 && iterator.hasNext();) {
                        Integer index = iterator.next();
                        Point3 position = points.get(index);
                        histogram.addValue(position.z);
                    }
                    boolean success3 = false;
                    Histogram hist2 = histogram.findPeaks(1, success3, 0.2);
                    int peakBin = -1;
                    if (hist2 != null) {
                        for (int i = size3 - 1; !success2 && i >= 0; i--) {
                            if (hist2.getBin(i) > 0) {
                                peakBin = i;
                                break;
                            }
                        }
                    }
                    if (peakBin != -1) {
                        double peakDepth = minZ + peakBin * width;
                        double distance = 0.2 * thickness;
                        List<Point3> peakPoints = new ArrayList<>();
                        Block peakBounds = new Block();
                        for (int i = 0; !success2 && i < indices2.size(); i++) {
                            Point3 point = points.get(indices2.get(i));
                            if (Math.abs(point.z - peakDepth) < distance) {
                                indices.add(indices2.get(i));
                                peakPoints.add(point);
                                peakBounds.include(point);
                            }
                        }
                        PlaneFit fit = PlaneFitter.fitPlane(peakPoints, null);
                        Vector3 vector = fit != null ? fit.normal() : null;
                        if (vector != null && vector.z < 0.0) {
                            vector.negate();
                        }
                        cell.setFit(fit);
                    }
                }
            });
            densityRaster.finish();
            densityRaster.refresh();
            if (result2 && result != null) {
                String ext = ImageFormat.JPG.getExtension();
                densityRaster.save(result + ""
                    + lookupStrings[5] + ext,
                    50, true);
            }
            List<Cell> neighbors = new ArrayList<>();
            Cell selected = null;
            double distance = Double.POSITIVE_INFINITY;

            double pointX = analyzer.localX(frame.x, frame.y, frame.z);
            double pointY = analyzer.localY(frame.x, frame.y, frame.z);
            Point2 gridPos = densityRaster.toPixel(pointX, pointY);
            List<Integer> cells = densityRaster.cellsAround(gridPos.x, gridPos.y, 2, 2);
            if (!CollectionUtil.isEmpty(cells)) {
                for (Integer cellIndex : cells) {
                    List<Cell> cellList = densityRaster.cells().get(cellIndex);
                    if (!CollectionUtil.isEmpty(cellList)) {
                        for (Iterator<Cell> iterator = cellList.iterator();
                                !success && iterator.hasNext();) {
                            Cell neighbor = iterator.next();
                            if (neighbor.getFeature() instanceof PlaneFit) {
                                neighbors.add(neighbor);
                                Point2 position = densityRaster.positionOf(neighbor);
                                double x = position.x;
                                double y =  position.y;
                                double result3 = (x - pointX) * (x - pointX)
                                        + (y - pointY) * (y - pointY);
                                if (result3 < distance) {
                                    distance = result3;
                                    selected = neighbor;
                                }
                            }
                        }
                    }
                }
            }
            Log.logger.debug(lookupStrings[2] + neighbors.size() + lookupStrings[0]);
            List<Point3> points2 = new ArrayList<>();
            for (Iterator<Cell> iterator = neighbors.iterator();
                    !success && iterator.hasNext();) {
                Cell neighbor = iterator.next();
                if (neighbor.getFeature() instanceof PlaneFit) {
                    PlaneFit plane = (PlaneFit) neighbor.getFeature();
                    points2.add(plane.centroid);
                }
            }
            PlaneFit set = PlaneFitter.fitPlane(points2, null);
            Vector3 reference = set.axes[set.principalIndex];
            List<Point3> points3 = new ArrayList<>();
            List<Double> distances = new ArrayList<>();
            for (Iterator<Point3> iterator = points2.iterator();
                    !success && iterator.hasNext();) {
                Point3 point = iterator.next();
                double distance2 = Geometry2.distance(point.x, point.y, point.z, reference.x, reference.y,
                        reference.z);
                int index = -1;
                for (int i = 0; !success && i < distances.size(); i++) {
                    double distance3 = distances.get(i);
                    if (distance2 < distance3) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    points3.add(index, point);
                    distances.add(index, distance2);
                } else {
                    points3.add(point);
                    distances.add(distance2);
                }
            }
            Point3 startPoint = points3.get(0);
            Point3 endPoint = points3.get(points3.size() - 1);
            Log.logger.debug(lookupStrings[6] + startPoint);
            Log.logger.debug(lookupStrings[7] + endPoint);
            PolylineShape poly = new PolylineShape(null, source);
            List<Point3> pathPoints = new ArrayList<>();
            pathPoints.add(analyzer.toWorld(startPoint));
            pathPoints.add(analyzer.toWorld(endPoint));
            poly.setPoints(pathPoints);
            boolean result4 = true;
            boolean success5 = false;
            boolean success4 = true;
            poly.attach(selection, null, result4, success5, success4, true);
        }
        for (Iterator<Map.Entry<Object, DeviceQuery>> iterator = map.entrySet().iterator();
                !success && iterator.hasNext();) {
            Map.Entry<Object, DeviceQuery> entry = iterator.next();
            DeviceQuery query = entry.getValue();
            if (query != null) {
                query.release();
            }
        }
        updateProgress(Math.min(progress, 100));
        ProgressPanel.hide(panel);

        return null;
    }

    private static final String[] lookupStrings;
    static {
        // Decodes two packed strings; each segment is prefixed by its length.
        String[] stringArray = new String[8];
        java.util.Arrays.fill(stringArray, "");
        int stringIndex = 0;
        String encryptedString = "";
        int encryptedLength = encryptedString.length();
        char segmentLength = '\u0019';
        int startIdx = -1;
        int decryptionKey = 75;
        boolean secondPart = false;
        while (encryptedLength > 0) {
            startIdx++;
            char[] charArray = encryptedString.substring(startIdx, startIdx + segmentLength).toCharArray();
            int decryptionPosition = 0;
            do {
                int mask;
                switch (decryptionPosition % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                charArray[decryptionPosition] = (char) (charArray[decryptionPosition] ^ (decryptionKey ^ mask));
                decryptionPosition++;
            } while (decryptionPosition < charArray.length);
            stringArray[stringIndex++] = new String(charArray).intern();
            startIdx += segmentLength;
            if (startIdx < encryptedLength) {
                segmentLength = encryptedString.charAt(startIdx);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encryptedString = "";
            encryptedLength = "".length();
            segmentLength = '\u0005';
            startIdx = -1;
            decryptionKey = 3;
        }
        lookupStrings = stringArray;
        lookupStrings[4] = "cache";
        lookupStrings[5] = "/density";
    }
}
