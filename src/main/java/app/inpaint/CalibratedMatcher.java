package app.inpaint;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import geometry.Transform;
import unnamed.ActiveSource;
import unnamed.Candidate2;
import unnamed.CollectionUtil;
import unnamed.ImageFormat;
import unnamed.ImageWriter;
import unnamed.Log;

// CalibratedMatcher: matches a frame for every calibrated slot, keeps the
// results that agree by consensus, scales a chosen pair of them against their
// calibrations and then logs, for every slot, the error between its match and
// its scaled calibration.
public class CalibratedMatcher
{
	private static final String[] STRINGS;

	static
	{
		String[] table = new String[31];
		java.util.Arrays.fill(table, "");
		int count = decodeStrings(table, 0, "", 18, 54);
		decodeStrings(table, count, "", 26, 52);
		table[1] = "tag";
		table[5] = "calibrated/tags";
		table[10] = "\r\n";
		table[12] = "slot\\s+(\\d+)[^\\n]*\\n\\s*rotation\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*\\n\\s*translation\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)";
		table[13] = "tag%d.jpg";
		table[19] = "calibrated/calibration.txt";
		table[20] = "slot%d";
		table[21] = "calibrated/frames";
		table[24] = "(slot\\s+";
		table[28] = ")\\s+tag\\s+(\\d+)";
		table[29] = "tag%d.jpg";
		STRINGS = table;
	}

	// Each packed chunk is followed by the length of the next one.
	private static int decodeStrings(String[] table, int count, String packed, int firstLength, int key)
	{
		int pos = -1;
		int length = firstLength;
		while (packed.length() > 0)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int k = 0;
			do
			{
				chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
				k++;
			}
			while (k < chars.length);
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
				return count;
			length = packed.charAt(pos);
		}
		return count;
	}

	private static int mask(int index)
	{
		switch (index % 7)
		{
			case 0:
				return 95;
			case 1:
				return 77;
			case 2:
				return 100;
			case 3:
				return 22;
			case 4:
				return 108;
			case 5:
				return 33;
			default:
				return 108;
		}
	}
	
	public static void run()
	{
		Pipeline.dataDir();
		ImageWriter.init();
		
		// Without calibrations there is nothing to match against.
		Map<Integer, Calibration> calibrations = loadCalibrations(Paths.get(STRINGS[19]));
		if (CollectionUtil.isEmpty(calibrations))
			return;
		
		List<Integer> slotNumbers = new ArrayList<>(calibrations.keySet());
		Collections.shuffle(slotNumbers, new Random(0L));
		
		Path sourcePath = Paths.get(STRINGS[5]);
		String prefix = STRINGS[1];
		Path framesPath = Paths.get(STRINGS[21]);
		String slotPattern = STRINGS[20] + ImageFormat.JPG.getExtension();
		
		MatOfFloat distCoeffs = new MatOfFloat(new float[] { 5.44777718e-02f, 2.30571264e-02f, -2.19103822e-02f, 5.64221938e-03f });
		Mat cm = new Mat(3, 3, CvType.CV_32F);
		cm.put(0, 0, new float[] { 847, 0, 959.5f, 0, 847, 719.5f, 0, 0, 1 });
		CameraModel camera = new CameraModel(cm, distCoeffs, ModelType.FISHEYE);
		
		int[] tagIds = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
		float[] tagSizes = { 1, 2.0f, 4 };
		ClassNames featureType = ClassNames.SIFT;
		Feature2D det = Pipeline.detector(featureType);
		DescriptorMatcher dm = Pipeline.matcher(featureType);
		List<MatchResult> rawResults = new ArrayList<MatchResult>();
		List<MatchResult> calibratedResults = new ArrayList<MatchResult>();
		Set<Integer> originalTransformInliers = null;
		for (int i : slotNumbers)
		{
			MatchResult result = Pipeline.match(sourcePath, prefix, tagIds, det, dm, Pipeline.frame(framesPath, String.format(slotPattern, i), i), camera, tagSizes);
			Path candPath = sourcePath.resolve(String.format(STRINGS[13], result.getId()));
			Candidate2 cand = new Candidate2(candPath);
			cand.load(null, null, null);
			
			// Results that fail the viability check are logged and left out.
			boolean anchorViable = result.isViable(5, -1);
			if (!anchorViable)
			{
				Log.logger.info(STRINGS[0] + i + STRINGS[15]);
			}
			else
			{
				// Compose the candidate pose with the inverse of the match.
				Transform resultTransform = result.getTransform();
				Transform candMapGlobal = ActiveSource.combine(new Transform[] { cand.getTransform(), ActiveSource.inverse(resultTransform) });
				Transform slotGlobal = new MatchResult(calibrations.get(i).getMatrix()).getTransform();
				// Bring the composed transform into the slot's calibrated frame.
				Transform slotBsGlobal = ActiveSource.combine(new Transform[] { candMapGlobal, ActiveSource.inverse(slotGlobal) });
				Log.logger.info(STRINGS[18] + i + STRINGS[6] + result.getId() + STRINGS[25] + result.getScore()
						+ STRINGS[4] + slotBsGlobal.toString());
				MatchResult imgRawResult = new MatchResult(candMapGlobal);
				imgRawResult.setId(i);
				imgRawResult.setScore(result.getScore());
				MatchResult imgResult = new MatchResult(slotBsGlobal);
				imgResult.setId(i);
				imgResult.setScore(result.getScore());
				rawResults.add(imgRawResult);
				calibratedResults.add(imgResult);
			}
			if (calibratedResults.size() >= 5)
			{
				Consensus consensus = Pipeline.consensus(calibratedResults, 5);
				Log.logger.info(STRINGS[16] + consensus.score);
				if (consensus.score < 0.6)
				{
					originalTransformInliers = consensus.inliers;
					break;
				}
			}
		}
		// Without a consensus there is no set of inliers to scale the rig from.
		if (originalTransformInliers == null)
			return;
		List<MatchResult> anchorSourceResults = new ArrayList<MatchResult>();
		List<MatchResult> anchorTargetResults = new ArrayList<MatchResult>();
		for (int r = 0; r < calibratedResults.size(); r++)
		{
			// Throw out any bad global transforms..
			if (originalTransformInliers.contains(calibratedResults.get(r).getId()))
			{
				anchorSourceResults.add(rawResults.get(r));
				anchorTargetResults.add(calibratedResults.get(r));
			}
		}
		
		// Pick the anchor pair among the consistent results.
		int[] anchorPairs = Pipeline.pickTwo(anchorTargetResults);
		
		int anchorId = anchorTargetResults.get(anchorPairs[0]).getId();
		int refId = anchorTargetResults.get(anchorPairs[1]).getId();
		MatchResult anchorResult = anchorSourceResults.get(anchorPairs[0]);
		MatchResult refResult = anchorSourceResults.get(anchorPairs[1]);
		// The scale is the matched distance of the pair over its calibrated distance.
		Calibration anchorSlot = calibrations.get(anchorId);
		Calibration refSlot = calibrations.get(refId);
		MatchResult anchorRig = new MatchResult(anchorSlot.getMatrix());
		MatchResult refRig = new MatchResult(refSlot.getMatrix());
		double rigDist = Pipeline.distance(anchorRig, refRig, -1);
		double walkDist = Pipeline.distance(anchorResult, refResult, -1);
		double scale = walkDist / rigDist;
		double[] scalingTransformMatrix = new double[16];
		scalingTransformMatrix[0] = scale;
		scalingTransformMatrix[5] = scale;
		scalingTransformMatrix[10] = scale;
		scalingTransformMatrix[15] = 1;
		Transform scalingTransform = new Transform(scalingTransformMatrix);
		
		Transform anchorRigTransform = anchorRig.getTransform();
		Transform refRigTransform = refRig.getTransform();
		
		// match -> scale -> inverse calibration, for both ends of the pair
		Transform anchorBsMapTransform = ActiveSource.combine(
				new Transform[] { anchorResult.getTransform(), scalingTransform, ActiveSource.inverse(anchorRigTransform) });
		Transform refBsMapTransform = ActiveSource.combine(
				new Transform[] { refResult.getTransform(), scalingTransform, ActiveSource.inverse(refRigTransform) });
		Transform altRefBsMapTransform = MatchResult.combine(anchorBsMapTransform, refBsMapTransform);
	
		MatchResult anchorBsMapMatch = new MatchResult(anchorBsMapTransform);
		MatchResult refBsMapMatch = new MatchResult(refBsMapTransform);
		MatchResult altRefBsMapMatch = new MatchResult(altRefBsMapTransform);

		Log.logger.info(STRINGS[23] + anchorId + STRINGS[9] + anchorBsMapMatch.describe());
		Log.logger.info(STRINGS[30] + refId + STRINGS[2] + refBsMapMatch.describe());
		Log.logger.info(STRINGS[22] + altRefBsMapMatch.describe());
		
		// Compare every slot's match against its calibration in the scaled frame.
		for (int t : calibrations.keySet())
		{
			MatchResult result = Pipeline.match(sourcePath, prefix, tagIds, det, dm, Pipeline.frame(framesPath, String.format(slotPattern, t), t), camera, tagSizes);
			Path candPath = sourcePath.resolve(String.format(STRINGS[29], result.getId()));
			Candidate2 cand = new Candidate2(candPath);
			cand.load(null, null, null);
			if (result.isViable(5, -1))
			{
					Transform resultTransform = result.getTransform();
					Transform anchorMap = ActiveSource.combine(new Transform[] { cand.getTransform(), ActiveSource.inverse(resultTransform) });
					Transform tagTransform = new MatchResult(calibrations.get(t).getMatrix()).getTransform();
					Transform tagMap = ActiveSource.combine(
							new Transform[] { altRefBsMapTransform, tagTransform, ActiveSource.inverse(scalingTransform) });

					double error = Pipeline.error(anchorMap, tagMap);
					double angError = Pipeline.angle(anchorMap, tagMap);
					Log.logger.info(STRINGS[17] + t + STRINGS[11] + result.getId() + STRINGS[26] + result.getScore()
							+ STRINGS[8] + error + STRINGS[27] + angError);
			}
			else
			{
				Log.logger.info(STRINGS[14] + t + STRINGS[11] + result.getId() + STRINGS[26] + result.getScore()
						+ STRINGS[7] + 999999 + STRINGS[3] + 999999);
			}
			
		}
		
	}
	
	private static Map<Integer, Calibration> loadCalibrations(Path file)
	{
		String dataDir = Pipeline.dataDir();
		Map<Integer, Calibration> read = new TreeMap<>();

		String text;
		try
		{
			text = new String(Files.readAllBytes(file));
		}
		catch (IOException e)
		{
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
		text = text.replace(STRINGS[10], "\n");

		// One block per slot: the slot number, nine matrix values and three more values.
		Matcher blocks = Pattern.compile(STRINGS[12]).matcher(text);

		// Without a data directory the first block is read before any search, which throws.
		while (dataDir == null || blocks.find())
		{
			int slot = Integer.parseInt(blocks.group(1));
			double[] matrix = new double[9];
			for (int i = 0; i < 9; i++)
				matrix[i] = Double.parseDouble(blocks.group(2 + i));
			double[] vector = new double[3];
			for (int i = 0; i < 3; i++)
				vector[i] = Double.parseDouble(blocks.group(11 + i));

			// The map key is looked up with a second, slot-specific pattern.
			Matcher tagMatcher = Pattern.compile(STRINGS[24] + slot + STRINGS[28]).matcher(text);
			tagMatcher.find();
			int tag = Integer.parseInt(tagMatcher.group(2));

			read.put(tag, new Calibration(slot, tag, matrix, vector));
		}

		return read;
	}
}
