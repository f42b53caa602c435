/*
 * Draws random 105-district plans for a set of map units by repeated bisection and keeps a folder
 * of the lowest-scoring ones. main reads a plan count from a random line of s.txt, then loadData
 * fills per-unit lists indexed by unit number, and runSimulation splits the state again and again
 * by halving the district count. Each split goes through searchPartition, which grows whole
 * counties and hands the county that crosses the target to buildContiguousDistrict to cut. A
 * finished plan within 1% of the ideal population goes to writeResults, which scores it by total
 * cross-district edge length and names each plan folder by that score. The instance fields are
 * shared state that loadData must fill before runSimulation reads them.
 */
package rendaLio;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * One instance is reused across all passes of main; loadData refills the per-unit lists for each
 * pass.
 */
public class ALLstates_splitmethod_v3_popequal
{

	// global variables

	private int targetFileCount;

	/**
	 * Population of each unit, indexed by unit number; loadData puts null at index 0 so unit n
	 * sits at index n, and sums elsewhere start at index 1.
	 */
	private ArrayList populations;
	/**
	 * County code of each unit, with the same indexing; searchPartition grows regions one whole
	 * county at a time by matching this code.
	 */
	private ArrayList countyIds;
	/**
	 * Text of the IDs column for each unit, with the same indexing.
	 */
	private ArrayList unitIds;
	/**
	 * County codes in the order they are first seen while loadData walks the units.
	 */
	private ArrayList distinctCounties;
	/**
	 * County code mapped to its number of units.
	 */
	private HashMap countyCounts;

	private ArrayList cachedCountyList;
	private HashMap countyIndexMap;
	/**
	 * County code mapped to the list of its unit numbers.
	 */
	private HashMap countyToUnits;

	/**
	 * Length of the shared border between two units, keyed "a_b" by unit numbers; lookups always
	 * use the direction from the unit being scanned to its neighbour.
	 */
	private HashMap edgeLengths;
	/**
	 * Neighbour list of each unit, with null at index 0; every graph walk in this class reads it.
	 */
	private ArrayList neighbors;
	/**
	 * Per-unit bounding box values read from the minlat, maxlat, minlon and maxlon columns, with
	 * the same indexing.
	 */
	private ArrayList minLatitudes;
	private ArrayList maxLatitudes;
	private ArrayList minLongitudes;
	private ArrayList maxLongitudes;

	/**
	 * Folder that main points at; loadData reads its input files from the same folder.
	 */
	private File simFolder;

	private ArrayList districtRecords;

	/**
	 * Tab is the column separator for every parser and for the printed tables.
	 */
	private char delimiter;

	public ALLstates_splitmethod_v3_popequal()
	{
		neighbors = new ArrayList();
		populations = new ArrayList();
		countyIds = new ArrayList();
		unitIds = new ArrayList();
		distinctCounties = new ArrayList();
		countyCounts = new HashMap();

		cachedCountyList = new ArrayList();
		countyIndexMap = new HashMap();
		countyToUnits = new HashMap();
		edgeLengths = new HashMap();
		minLatitudes = new ArrayList();
		maxLatitudes = new ArrayList();
		minLongitudes = new ArrayList();
		maxLongitudes = new ArrayList();
		districtRecords = new ArrayList();
		delimiter = '\t';
	}

	public static void main(String[] args)
	{

		ALLstates_splitmethod_v3_popequal dis = new ALLstates_splitmethod_v3_popequal();

		Random gen = new Random();

		// The Windows root is used whenever it exists; otherwise the Linux root is used.
		File simExperimentFolder = new File("/home/researcher/Dropbox/");
		if (new File("C:/Research/Dropbox/").exists()) { simExperimentFolder = new File("C:/Research/Dropbox/"); }

		// listFiles returns null when FairVote4 is not a directory, so the loop below depends on
		// that folder being present.
		File[] stateFoldersA = new File(simExperimentFolder + "/FairVote4/").listFiles();

		// Counts consecutive passes skipped because the output folder already held enough plans.
		int delCount = 0;

		File[] listOfFiles;

		Toolkit.getDefaultToolkit().beep();

		// Runs until the process is stopped; each pass adds at most one plan.
		while (1 == 1)
		{

			dis.simFolder = new File(simExperimentFolder + "/FairVote4/" + stateFoldersA[gen.nextInt(stateFoldersA.length)].getName());

			File inputFile = new File(dis.simFolder, "s.txt");

			// A state folder without s.txt is skipped and another is drawn.
			if (inputFile.exists() == false) { continue; }

			ArrayList allPlans = readLines(inputFile);

			// s.txt needs at least three lines, because nextInt throws for a bound of zero or
			// less; with 5 lines, choice falls in 2..4.
			int choice = 2 + gen.nextInt(allPlans.size() - 2); // never the first or the second
			dis.getField((String)allPlans.get(choice), 0);

			// Input data and output always come from the AL folder, whichever state folder
			// supplied the plan count.
			dis.simFolder = new File(simExperimentFolder + "/FairVote4/AL");

			// Column 3 of the chosen line is the number of plans writeResults keeps in the output
			// folder.
			dis.targetFileCount = Integer.parseInt(dis.getField((String)allPlans.get(choice), 3));
			File simfolder2 = new File(dis.simFolder, "sim105");
			// mkdir returns false when sim105 already exists, so plans from earlier passes stay in
			// place.
			boolean successfulmkdir = simfolder2.mkdir();
			// Each entry in sim105 is one stored plan, so this count is compared against the
			// target.
			listOfFiles = simfolder2.listFiles();

			// skip folders that already hold enough plans, but at most ten times in a row
			if (listOfFiles.length >= dis.targetFileCount && delCount <= 9)
			{
				delCount++;
				continue;
			}

			// loadData must run before runSimulation, which reads every per-unit list it fills.
			dis.loadData(dis.simFolder);
			dis.runSimulation(105, simfolder2);
			delCount = 0;

		}

	}

	/**
	 * Splits the given units into two branches grown from two distant seeds, then moves a
	 * connected patch across their border so that the returned branch reaches about
	 * targetDistrictPopulation while the other side stays connected. Returns that branch, or null
	 * on timeout, on disconnected or single-unit input, or when no patch keeps the other side
	 * connected.
	 */
	private ArrayList buildContiguousDistrict(ArrayList unitsInMoveableDistrict, double targetDistrictPopulation)
	{

		Random gen = new Random();

		// Start time for the 60-second limit checked at the top of the growth loop; past that
		// limit the method returns null.
		long startTime = new Date().getTime();

		int totalPopInUniqueUnit = sumPopulations(unitsInMoveableDistrict, populations);

		// Target share of the whole; for example, a total of 10,000 and a target of 2,500 give
		// 0.25.
		double targetPopFraction = targetDistrictPopulation / totalPopInUniqueUnit;

		if (new Double(new Date().getTime() - startTime) / new Double(1000) > new Double(60)) { System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: " + 60); return null; }
		// Working set of units not yet in either branch; both seeds and every grown unit are
		// removed from it.
		ArrayList unitsWithoutBranch1 = (ArrayList) unitsInMoveableDistrict.clone();

		ArrayList branch1 = new ArrayList();
		ArrayList branch2 = new ArrayList();

		ArrayList queue1 = new ArrayList();
		ArrayList queue2 = new ArrayList();

		int branchOneSeedUnit = (Integer)unitsWithoutBranch1.get(gen.nextInt(unitsWithoutBranch1.size()));
		branch1.add(branchOneSeedUnit);

		int branch1Pop = (Integer)populations.get(branchOneSeedUnit);
		unitsWithoutBranch1.remove(new Integer(branchOneSeedUnit));

		// Free neighbours of seed 1 form the first growth queue.
		ArrayList branchOneNeighbors = (ArrayList)neighbors.get(branchOneSeedUnit);
		for (int n1 = 0; n1 < branchOneNeighbors.size(); n1++)
		{
			int n1id = (Integer)branchOneNeighbors.get(n1);
			if (unitsWithoutBranch1.contains(n1id)) queue1.add(n1id);
		}

		// Seed 2 is the last unit a breadth-first search from seed 1 reaches, so it is among the
		// units farthest from seed 1 in hops; -1 means the units are not all connected, or there
		// is only one unit.
		int branchTwoSeedUnit = findLastReachable(branchOneSeedUnit, (ArrayList)unitsInMoveableDistrict.clone());

		if (branchTwoSeedUnit == -1) { return null; }

		if (unitsWithoutBranch1.size() == 0) { return null; }
		int branchTwoSeedUnitIndex = (Integer)unitsWithoutBranch1.get(gen.nextInt(unitsWithoutBranch1.size()));

		branchTwoSeedUnitIndex = branchTwoSeedUnit;

		branch2.add(branchTwoSeedUnitIndex);

		int branch2Pop = (Integer)populations.get(branchTwoSeedUnitIndex);
		unitsWithoutBranch1.remove(new Integer(branchTwoSeedUnitIndex));

		ArrayList branchTwoNeighbors = (ArrayList)neighbors.get(branchTwoSeedUnitIndex);
		for (int n1 = 0; n1 < branchTwoNeighbors.size(); n1++)
		{
			int n1id = (Integer)branchTwoNeighbors.get(n1);
			if (unitsWithoutBranch1.contains(n1id)) queue2.add(n1id);
		}

		// Decides which branch takes the units that neither queue reached.
		boolean branch1Low = true;

		while (1 == 1)
		{

			if (new Double(new Date().getTime() - startTime) / new Double(1000) > new Double(60)) { System.out.println("ABORTED EARLY AFTER WAITING: " + 60); return null; }

			// Grows whichever branch lags its share; with a share of 0.25 the factor is 3, so
			// branch 1 grows while 3 times branch1Pop is below branch2Pop, keeping the two near
			// 1:3.
			if (new Double(branch1Pop) * (new Double(1 - targetPopFraction) / targetPopFraction) < new Double(branch2Pop))
			{

				int queue1unitId = -1;
				if (queue1.size() == 0)
				{
					break;
				}
				else
				{

					queue1unitId = (Integer)queue1.get(0);
					// A queue can hold units already taken by either branch; these are dropped
					// from the head, so each queue behaves as a FIFO, breadth-first frontier.
					while (unitsWithoutBranch1.contains(queue1unitId) == false)
					{
						queue1.remove(0);
						if (queue1.size() == 0) break;
						queue1unitId = (Integer)queue1.get(0);
					}
					// Growth stops as soon as the chosen branch has no free unit left to take.
					if (queue1.size() == 0) break;
				}

				branch1.add(queue1unitId);

				branch1Pop += (Integer)populations.get(queue1unitId);

				unitsWithoutBranch1.remove(new Integer(queue1unitId));

				ArrayList queue1Neighbors = (ArrayList)neighbors.get(queue1unitId);
				for (int n2 = 0; n2 < queue1Neighbors.size(); n2++)
				{
					int neighborWithUnitId1 = (Integer)queue1Neighbors.get(n2);
					if (unitsWithoutBranch1.contains(neighborWithUnitId1))
					{
						queue1.add(neighborWithUnitId1);
					}
				}

			}
			else
			{

				int queue2unitId = -1;
				if (queue2.size() == 0)
				{
					break;
				}
				else
				{

					queue2unitId = (Integer)queue2.get(0);
					while (unitsWithoutBranch1.contains(queue2unitId) == false)
					{
						queue2.remove(0);
						if (queue2.size() == 0) break;
						queue2unitId = (Integer)queue2.get(0);
					}
					if (queue2.size() == 0) break;
				}

				branch2.add(queue2unitId);

				branch2Pop += (Integer)populations.get(queue2unitId);

				unitsWithoutBranch1.remove(new Integer(queue2unitId));

				ArrayList queue2Neighbors = (ArrayList)neighbors.get(queue2unitId);
				for (int n2 = 0; n2 < queue2Neighbors.size(); n2++)
				{
					int neighborWithUnitId = (Integer)queue2Neighbors.get(n2);
					if (unitsWithoutBranch1.contains(neighborWithUnitId))
					{
						queue2.add(neighborWithUnitId);
					}
				}

			}

			// When every unit is assigned, branch 1 is returned as grown, without the border
			// adjustment below.
			if (unitsWithoutBranch1.size() == 0) { return branch1; }

		}

		if (unitsWithoutBranch1.size() == 0) { return branch1; }

		// Leftover units go to branch 2 if queue 1 ran dry, and otherwise to branch 1.
		if (queue1.size() == 0) { branch1Low = false; }
		// The inner loop removes entries while indexing forward, so it skips every other unit; the
		// outer loop repeats until none are left.
		while (unitsWithoutBranch1.size() > 0)
		{

			for (int n1 = 0; n1 < unitsWithoutBranch1.size(); n1++)
			{

				int unitInWallId = (Integer)unitsWithoutBranch1.get(n1);
				int unitInWallPop = (Integer)populations.get(unitInWallId);
				if (branch1Low == true)
				{
					branch1.add(unitInWallId);
					branch1Pop += unitInWallPop;
				}
				else
				{
					branch2.add(unitInWallId);
					branch2Pop += unitInWallPop;
				}
				unitsWithoutBranch1.remove(new Integer(unitInWallId));

			}

		}

		// Branch 1 is short of the target, so a patch taken from branch 2 is moved into it.
		if (new Double(branch1Pop) < targetDistrictPopulation)
		{

			ArrayList circulationPatch = (ArrayList)branch2.clone();

			int numberOfTimesTried = 0;
			// Units of branch 2 are tried in random order, each at most once.
			while (circulationPatch.size() != 0)
			{
				int circulationPatchUnit = (Integer)circulationPatch.get(gen.nextInt(circulationPatch.size()));
				circulationPatch.remove(new Integer(circulationPatchUnit));

				int numberOfNeighborsInBranch1 = 0;
				int numberOfNeighborsInBranch2 = 0;

				ArrayList circulationPatchUnitsNeighbors = (ArrayList)neighbors.get(circulationPatchUnit);

				for (int n2 = 0; n2 < circulationPatchUnitsNeighbors.size(); n2++)
				{
					int circulationPatchUnitsNeighborId = (Integer)circulationPatchUnitsNeighbors.get(n2);
					if (branch2.contains(circulationPatchUnitsNeighborId)) numberOfNeighborsInBranch2++;
					if (branch1.contains(circulationPatchUnitsNeighborId)) numberOfNeighborsInBranch1++;
				}

				// Only units that border both branches may start a patch; after 10 such tries the
				// method returns null.
				if (numberOfNeighborsInBranch2 > 0 && numberOfNeighborsInBranch1 > 0)
				{

					numberOfTimesTried++;
					if (numberOfTimesTried >= 10) return null;

					ArrayList branch1Temp = (ArrayList)branch1.clone();
					ArrayList branch2Temp = (ArrayList)branch2.clone();

					ArrayList branch2Fix = new ArrayList();

					branch2Fix.add(circulationPatchUnit);
					branch1Temp.add(circulationPatchUnit);
					branch2Temp.remove(new Integer(circulationPatchUnit));
					int branch2FixPop = (Integer)populations.get(circulationPatchUnit);

					int branch2FixUndoneIndex = 0;

					// The patch grows breadth-first through branch 2 until branch 1 plus the patch
					// reaches the target; for example, with branch1Pop 2,300, target 2,500 and a
					// first unit of 150, the total is 2,450, so one more ring of neighbours is
					// added.
					while (new Double(branch1Pop + branch2FixPop) < targetDistrictPopulation && branch2FixUndoneIndex < branch2Fix.size())
					{

						int circulationPatchUnitB = (Integer)branch2Fix.get(branch2FixUndoneIndex);
						branch2FixUndoneIndex++;

						ArrayList circulationPatchUnitsNeighborsB = (ArrayList)neighbors.get(circulationPatchUnitB);

						for (int n2 = 0; n2 < circulationPatchUnitsNeighborsB.size(); n2++)
						{
							int circulationPatchUnitsNeighborBId = (Integer)circulationPatchUnitsNeighborsB.get(n2);
							if (branch2Fix.contains(circulationPatchUnitsNeighborBId) == false)
							{
								if (branch2.contains(circulationPatchUnitsNeighborBId))
								{
									branch2Fix.add(circulationPatchUnitsNeighborBId);
									branch1Temp.add(circulationPatchUnitsNeighborBId);
									branch2Temp.remove(new Integer(circulationPatchUnitsNeighborBId));
									int neighborPop = (Integer)populations.get(circulationPatchUnitsNeighborBId);
									branch2FixPop += neighborPop;
								}
							}
						}

					}

					// The patch starts next to branch 1 and grows through neighbours, so branch 1
					// plus the patch is connected; only the rest of branch 2 needs checking.
					if (isContiguous(branch2Temp, neighbors))
					{
						ArrayList branch1Returned = (ArrayList)branch2Temp.clone();
						ArrayList branch2Returned = (ArrayList)branch1Temp.clone();
						int branch2FixPopCheckSum = 0;
						for (int n2 = 0; n2 < branch2Fix.size(); n2++)
						{
							int circulationPatchUnitC = (Integer)branch2Fix.get(n2);
							branch2FixPopCheckSum += (Integer)populations.get(circulationPatchUnitC);
						}

						// Returns branch 1 plus the patch.
						return branch2Returned;
					}

				}

			}
			// No border unit produced a connected remainder.
			return null;

		}
		else
		{

			// Branch 1 is at or above the target, so a patch moves from branch 1 to branch 2
			// instead.
			ArrayList circulationPatch = (ArrayList)branch1.clone();
			// Population branch 2 must reach; a total of 10,000 and a target of 2,500 give 7,500.
			double branch2TargetPopulation = new Double(totalPopInUniqueUnit) - targetDistrictPopulation;

			int numberOfTimesTried = 0;
			while (circulationPatch.size() != 0)
			{
				int circulationPatchUnit = (Integer)circulationPatch.get(gen.nextInt(circulationPatch.size()));
				circulationPatch.remove(new Integer(circulationPatchUnit));

				int numberOfNeighborsInBranch1 = 0;
				int numberOfNeighborsInBranch2 = 0;

				ArrayList circulationPatchUnitsNeighbors = (ArrayList)neighbors.get(circulationPatchUnit);

				for (int n2 = 0; n2 < circulationPatchUnitsNeighbors.size(); n2++)
				{
					int circulationPatchUnitsNeighborId = (Integer)circulationPatchUnitsNeighbors.get(n2);
					if (branch1.contains(circulationPatchUnitsNeighborId)) numberOfNeighborsInBranch1++;
					if (branch2.contains(circulationPatchUnitsNeighborId)) numberOfNeighborsInBranch2++;
				}

				if (numberOfNeighborsInBranch1 > 0 && numberOfNeighborsInBranch2 > 0)
				{

					numberOfTimesTried++;
					if (numberOfTimesTried >= 10) return null;

					ArrayList branch1Temp = (ArrayList)branch1.clone();
					ArrayList branch2Temp = (ArrayList)branch2.clone();

					ArrayList branch1Fix = new ArrayList();
					branch1Fix.add(circulationPatchUnit);
					branch2Temp.add(circulationPatchUnit);
					branch1Temp.remove(new Integer(circulationPatchUnit));
					int branch1FixPop = (Integer)populations.get(circulationPatchUnit);

					int branch1FixUndoneIndex = 0;

					while (new Double(branch2Pop + branch1FixPop) < branch2TargetPopulation && branch1FixUndoneIndex < branch1Fix.size())
					{

						int circulationPatchUnitB = (Integer)branch1Fix.get(branch1FixUndoneIndex);
						branch1FixUndoneIndex++;

						ArrayList circulationPatchUnitsNeighborsB = (ArrayList)neighbors.get(circulationPatchUnitB);

						for (int n2 = 0; n2 < circulationPatchUnitsNeighborsB.size(); n2++)
						{
							int circulationPatchUnitsNeighborBId = (Integer)circulationPatchUnitsNeighborsB.get(n2);
							if (branch1Fix.contains(circulationPatchUnitsNeighborBId) == false)
							{
								if (branch1.contains(circulationPatchUnitsNeighborBId))
								{
									branch1Fix.add(circulationPatchUnitsNeighborBId);
									branch2Temp.add(circulationPatchUnitsNeighborBId);
									branch1Temp.remove(new Integer(circulationPatchUnitsNeighborBId));
									int neighborPop = (Integer)populations.get(circulationPatchUnitsNeighborBId);
									branch1FixPop += neighborPop;
								}
							}
						}

					}

					// The shrunken branch 1 must stay connected to be returned.
					if (isContiguous(branch1Temp, neighbors))
					{
						ArrayList branch2Returned = (ArrayList)branch2Temp.clone();
						ArrayList branch1Returned = (ArrayList)branch1Temp.clone();

						int branch1FixPopCheckSum = 0;
						for (int n2 = 0; n2 < branch1Fix.size(); n2++)
						{
							int circulationPatchUnitC = (Integer)branch1Fix.get(n2);
							branch1FixPopCheckSum += (Integer)populations.get(circulationPatchUnitC);
						}

						return branch1Returned;
					}

				}
			}
			return null;

		}

	}

	/**
	 * Grows a region county by county until its population exceeds the target, then splits the
	 * last county so the region lands near the target. Returns the two parts, the first part's
	 * population, the last county and the number of tries, or null.
	 */
	private ArrayList searchPartition(double targetPop, ArrayList unitsInUnitList)
	{

		System.out.print(" |");

		// Working copy; units leave it as their counties are absorbed into part 1.
		ArrayList unitsInUniqueUnit = (ArrayList)unitsInUnitList.clone();

		Random gen = new Random();

		ArrayList allQualifyingUnits = new ArrayList();
		int allQualifyingPop = 0;
		int tempI;
		// Frontier of unassigned units that border the absorbed region.
		ArrayList circulationPatch = new ArrayList();
		circulationPatch.clear();

		// Units of the county absorbed in the current pass; if this county overshoots the target,
		// it is the one that gets cut.
		ArrayList shrinkingList = new ArrayList();
		shrinkingList.clear();

		int tries = 0;
		ArrayList candidates = new ArrayList();
		ArrayList cand_neighborUnits = new ArrayList();
		ArrayList circulationPatchNeighbors = new ArrayList();

		int lastCounty;

		// The first county to absorb is the county of a random unit.
		lastCounty = (Integer)countyIds.get((Integer)unitsInUnitList.get(gen.nextInt(unitsInUnitList.size())));

		while (1 == 1)
		{

			tries++;
			// Each pass absorbs one county; after 500 passes the search gives up.
			if (tries > 500)
			{
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;
			}

			shrinkingList.clear();
			// Snapshots taken before absorbing, so a split can restart from the state before the
			// last county.
			ArrayList allQualifyingUnits_before = (ArrayList)allQualifyingUnits.clone();
			ArrayList insideSplitPieceB = (ArrayList)unitsInUniqueUnit.clone();
			int allQualifyingPop_before = allQualifyingPop;

			tempI = unitsInUniqueUnit.size() - 1;

			// tempI is decremented before use, so tempI + 1 runs from size - 1 down to 0; removing
			// the current entry while walking backwards leaves the lower entries in place.
			while (tempI >= 0)
			{
				tempI--;
				int tempUnit = (Integer)unitsInUniqueUnit.get(tempI + 1);
				int countyOfUnit = (Integer)countyIds.get(tempUnit);

				if (countyOfUnit == lastCounty)
				{

					// An absorbed unit no longer belongs on the frontier.
					if (circulationPatch.contains(tempUnit)) circulationPatch.remove(new Integer(tempUnit));

					allQualifyingUnits.add(tempUnit);
					unitsInUniqueUnit.remove(new Integer(tempUnit));
					allQualifyingPop += (Integer)populations.get(tempUnit);

					shrinkingList.add(tempUnit);

					ArrayList circulationPatchLocal = (ArrayList)neighbors.get(tempUnit);
					for (int j1 = 0; j1 < circulationPatchLocal.size(); j1++)
					{
						int tempUnit2 = (Integer)circulationPatchLocal.get(j1);
						if (unitsInUniqueUnit.contains(tempUnit2))
						{
							if (circulationPatch.contains(tempUnit2) == false) circulationPatch.add(tempUnit2);
						}
					}

				}

			}

			// The last county pushed the region past the target, so that county is now cut between
			// the two parts.
			if (allQualifyingPop > targetPop)
			{

				// CHECK CERTAIN CONDITIONS
				boolean distcnt = false;
				// The units that were unassigned before this county form the region being divided;
				// if they are not connected, the search is abandoned.
				distcnt = isContiguous(insideSplitPieceB, neighbors);
				if (!distcnt)
				{

					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;

				}

				boolean a1contig;
				boolean a2contig;

				int multiple = 0;
				double leastFractionDev1 = new Double(99999999);
				ArrayList this_bestqualifyingunits = null;

				ArrayList this_part1_n;
				ArrayList this_part2_n;
				int multipleCnt = 0;

				while (1 == 1)
				{

					multipleCnt++;

					// Gives up after 100 attempts only if none was accepted; once one is accepted,
					// the loop runs until five are.
					if (multipleCnt > 100 && this_bestqualifyingunits == null)
					{
						System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: " + lastCounty);
						return null;
					}

					this_part1_n = (ArrayList)allQualifyingUnits_before.clone();
					int this_part1_n_pop = allQualifyingPop_before;
					this_part2_n = (ArrayList)unitsInUniqueUnit.clone();

					// Population the piece of the last county must supply; a target of 500,000
					// with 480,000 already absorbed leaves 20,000.
					double populationRequired = targetPop - this_part1_n_pop;

					// split the last county's units into a piece for part 1 and the rest for part 2
					ArrayList addsToUnitStatus_before = buildContiguousDistrict(shrinkingList, populationRequired);
					if (addsToUnitStatus_before == null)
					{
						// A failed cut of the county is simply retried.
						continue;
					}
					else
					{
						int this_part1_n_pop_candidate = this_part1_n_pop + sumPopulations(addsToUnitStatus_before, populations);
						// Units of the last county in the cut piece join part 1; the rest join
						// part 2.
						for (tempI = 0; tempI < shrinkingList.size(); tempI++)
						{
							int circulationPatchUnit = (Integer)shrinkingList.get(tempI);
							if (addsToUnitStatus_before.contains(circulationPatchUnit))
							{
								this_part1_n.add(circulationPatchUnit);
							}
							else
							{
								this_part2_n.add(circulationPatchUnit);
							}
						}

						double fractionDev = Math.abs(new Double(this_part1_n_pop_candidate) - targetPop);

						boolean scoreProperty = false;
						// A split counts only if part 1 is within 3,500 people of the target and
						// both parts are connected.
						if (fractionDev < new Double(3500)) scoreProperty = true;

						if (scoreProperty)
						{
							a1contig = isContiguous(this_part1_n, neighbors);
							a2contig = isContiguous(this_part2_n, neighbors);

							if (a1contig && a2contig)
							{
								multiple++;
								// Keeps the closest split as [part 1, part 2, part 1 population,
								// last county, attempt count].
								if (fractionDev < leastFractionDev1)
								{
									this_bestqualifyingunits = new ArrayList();
									this_bestqualifyingunits.add((ArrayList)this_part1_n.clone());
									this_bestqualifyingunits.add((ArrayList)this_part2_n.clone());
									this_bestqualifyingunits.add(this_part1_n_pop_candidate);
									this_bestqualifyingunits.add(lastCounty);
									this_bestqualifyingunits.add(multipleCnt);
									leastFractionDev1 = fractionDev;
								}

								if (multiple >= 5) return this_bestqualifyingunits;
							}

						}

					}

				}

			}

			// If the frontier is empty, lastCounty stays 0, so the next pass absorbs only units
			// coded 0.
			lastCounty = 0;

			// pick the county of a random bordering unit that is still unassigned
			while (circulationPatch.size() > 0)
			{
				int lastUnitCondcnt = (Integer)circulationPatch.get(gen.nextInt(circulationPatch.size()));
				// Frontier entries are removed when absorbed, so the first draw normally passes
				// this check.
				if (unitsInUniqueUnit.contains(lastUnitCondcnt))
				{
					lastCounty = (Integer)countyIds.get(lastUnitCondcnt);
					break;
				}
			}

		}

	}

	/**
	 * Draws one 105-district plan and passes it to writeResults only if every district is within
	 * 1% of the ideal population.
	 */
	private void runSimulation(int nD05, File simfolder)
	{

		System.out.println("Starting PART 1...");

		long start = new Date().getTime();

		districtRecords.clear();
		districtRecords.add(null);

		HashMap distAsUnit = new HashMap();
		ArrayList neWNeighbors1 = new ArrayList();

		int uLen = 0;
		int i;

		// Index 0 is the placeholder, so units 1..n-1 are summed and listed.
		for (i = 1; i < populations.size(); i++)
		{
			uLen += (Integer)populations.get(i);
			neWNeighbors1.add(i);
		}

		System.out.println("STATEWIDE pop: " + uLen);

		// Ideal district population is the state total divided by 105.
		double idealPop = new Double(uLen) / new Double(105);

		System.out.println("IdealDistrictPop: " + idealPop);

		// Kept in unit order; writeResults writes one line per unit in this order.
		ArrayList forTempStorage = (ArrayList)neWNeighbors1.clone();

		// Piece number mapped to its units; piece 1 starts as the whole state.
		HashMap pieces = new HashMap();
		pieces.put(1, neWNeighbors1);

		int[] currentDistPopInterim = new int[105 + 1];
		for (i = 1; i <= 105; i++)
			currentDistPopInterim[i] = 0;

		currentDistPopInterim[1] = uLen;

		// number of districts still to be drawn in each piece
		ArrayList remtodo = new ArrayList();
		ArrayList pending = new ArrayList();
		ArrayList resultSplit = new ArrayList();

		// Index 0 is a placeholder, so each list index equals a piece number.
		remtodo.add(0);
		remtodo.add(105);

		// Every unit starts in piece 1.
		for (i = 1; i < populations.size(); i++)
			// for each unit in the state
			distAsUnit.put(i, 1);
		// put it inside distAsUnit

		pieces.put(1, (ArrayList)neWNeighbors1.clone());

		int currentsplitpop;
		ArrayList currentsplit;
		int tcnt;
		double part1prop;
		double break_prob;
		int n_secondparta;
		int n_firstparta;

		i = 1;
		// Stays on piece i while it still holds more than one district, splitting it once per
		// pass; it ends after 104 splits, when pieces 1..105 each hold one district.
		while (i <= 105)
		// for each round
		{
			// it grabs a district

			System.out.println("round: " + i);

			if (((Integer)remtodo.get(i)).intValue() > 1)
			{

				n_secondparta = ((Integer)remtodo.get(i)).intValue();
				// Example: 105 districts split into 52 for part 1 and 53 for the new piece.
				n_secondparta = new Double(Math.floor(new Double(n_secondparta).doubleValue() / new Double(2).doubleValue())).intValue();

				n_firstparta = ((Integer)remtodo.get(i)).intValue() - n_secondparta;

				ArrayList unitsInSplittableDistrict = (ArrayList)((ArrayList)pieces.get(i)).clone();

				part1prop = new Double(n_secondparta).doubleValue() / new Double(((Integer)remtodo.get(i)).intValue()).doubleValue();
				// break_prob is the population target for part 1, not a probability: 52 times the
				// ideal for a 105-district piece.
				break_prob = new Double(n_secondparta) * idealPop;

				int choiceTemp;
				int goodsplitcount = 0;

				int datecheck;
				double leastFractionDev = 999999;
				ArrayList bestsplit = null;
				tcnt = 0;

				while (1 == 1)
				{

					tcnt++;
					// After 100 attempts with no success, the plan is dropped and nothing is
					// written.
					if (tcnt > 100 && bestsplit == null)
					{

						System.out.println("abandoned after: " + i + " 100 unsuccessful tries...");
						return;

					}

					currentsplit = searchPartition(break_prob, (ArrayList)unitsInSplittableDistrict.clone());

					if (currentsplit != null)
					{

						goodsplitcount++;

						ArrayList currentsplitone = (ArrayList)currentsplit.get(0);
						ArrayList currentsplittwo = (ArrayList)currentsplit.get(1);
						currentsplitpop = ((Integer)currentsplit.get(2)).intValue();
						double fractionDev = Math.abs(currentsplitpop - break_prob);
						int pop1 = sumPopulations(currentsplitone, populations);
						datecheck = (Integer)currentsplit.get(4);
						double compscore = sumEdgeLengths(currentsplitone, currentsplittwo, neighbors);

						// Keeps the split whose part 1 is closest to the target.
						if (fractionDev < leastFractionDev)
						{
							bestsplit = (ArrayList)currentsplit.clone();
							leastFractionDev = fractionDev;
						}

						System.out.println(" OUTCOME: pop: " + currentsplitpop + " offpop: " + pop1 + " dpcts: " + currentsplitone.size() + " score: " + compscore + " lastcty: " + (Integer)currentsplit.get(3) + " mdtries: " + datecheck);

						// Waits for four successful splits; once past attempt 1000, the first
						// success ends the search.
						if (tcnt <= 1000 && goodsplitcount <= 3)
						{
							continue;
						}

						ArrayList bestone = (ArrayList)bestsplit.get(0);
						ArrayList besttwo = (ArrayList)bestsplit.get(1);

						double bestpop = (Integer)bestsplit.get(2);
						int unityee;
						int distNumy;

						// Units in part 1 keep label i, and the rest get the new piece number
						// remtodo.size(), read before remtodo grows below.
						for (choiceTemp = 0; choiceTemp < unitsInSplittableDistrict.size(); choiceTemp++)
						{

							unityee = (Integer)unitsInSplittableDistrict.get(choiceTemp);
							distNumy = remtodo.size();
							if (bestone.contains(unityee)) distNumy = i;
							distAsUnit.put(unityee, distNumy);

						}

						int tempsum_pop1 = sumPopulations(bestone, populations);
						int tempsum_pop2 = sumPopulations(besttwo, populations);

						System.out.println("part1prop target: " + part1prop + delimiter + " Actual target: " + new Double(tempsum_pop1).doubleValue() / new Double(tempsum_pop1 + tempsum_pop2).doubleValue());

						ArrayList write_best_one = (ArrayList)bestone.clone();
						ArrayList write_best_two = (ArrayList)besttwo.clone();

						// pieces.put uses remtodo.size() before remtodo.add makes that index
						// valid, so the new piece and its district count share one number.
						pieces.put(i, write_best_one);
						// replace key i w/ list 1
						pieces.put(remtodo.size(), write_best_two);
						// put other list with next highest number inside pieces
						remtodo.set(i, n_secondparta);

						remtodo.add(n_firstparta);

						break;

					}

				}

			}
			else
			{
				i++;
			}

			System.out.println(remtodo);

		}

		System.out.println("Preliminary Population Calculations");

		double[] rem_nondevs = new double[105 + 1];
		int min_nondevs = 999999999;
		ArrayList ddx;
		int this_dist_pop;
		int max_nondevs = 0;
		double absdev_from_ideal;

		// Every piece now holds one district, so each piece's population is that district's
		// population.
		for (i = 1; i <= 105; i++)
		{
			ddx = (ArrayList)pieces.get(i);
			this_dist_pop = sumPopulations(ddx, populations);
			if (this_dist_pop < min_nondevs) min_nondevs = this_dist_pop;
			if (this_dist_pop > max_nondevs) max_nondevs = this_dist_pop;
			currentDistPopInterim[i] = this_dist_pop;
			rem_nondevs[i] = new Double(this_dist_pop) - idealPop;

			System.out.println(Integer.toString(i) + delimiter + Integer.toString(this_dist_pop) + delimiter + Double.toString(100 * this_dist_pop / idealPop) + delimiter + Double.toString(rem_nondevs[i]));

		}

		// Largest gap from the ideal at either end; for an ideal of 100,000 with a low of 99,200
		// and a high of 100,700, it is 800, within the 1,000 allowed, so the plan is written.
		absdev_from_ideal = Math.max(Math.abs(max_nondevs - idealPop), Math.abs(min_nondevs - idealPop));
		System.out.println("low: " + min_nondevs + delimiter + "high: " + max_nondevs + delimiter + "maxdev: " + absdev_from_ideal);

		// only plans within 1% of the ideal population are written
		if (absdev_from_ideal > new Double(.01) * idealPop)
		{
			return;
		}
		else
		{
			writeResults(forTempStorage, distAsUnit, simfolder);
			return;
		}

	}

	/**
	 * Sums border lengths from units of the first list to neighbours in the second, using keys in
	 * that direction; runSimulation only prints the result.
	 */
	private double sumEdgeLengths(ArrayList test_list1, ArrayList test_list2, ArrayList neighbors)
	{

		ArrayList neighbors_of_first_region;

		int testone_unit;
		int neighbor_unit;

		double edgeLength = new Double(0);

		for (int i = 0; i < test_list1.size(); i++)
		{

			testone_unit = (Integer)test_list1.get(i);

			neighbors_of_first_region = (ArrayList)neighbors.get(testone_unit);

			for (int t1 = 0; t1 < neighbors_of_first_region.size(); t1++)
			{

				neighbor_unit = (Integer)neighbors_of_first_region.get(t1);

				if (test_list2.contains(neighbor_unit))
				{

					String edgeName = testone_unit + "_" + neighbor_unit;
					edgeLength += (Double)edgeLengths.get(edgeName);

				}
			}
		}

		return edgeLength;

	}

	/**
	 * Keeps up to targetFileCount plans in simfolder, one folder per plan, named by its score,
	 * where a lower score is better.
	 */
	private void writeResults(ArrayList neWNeighbors, HashMap finaldistrict_list, File simfolder)
	{

		System.out.println("OUTPUT simfolder: " + simfolder);

		// Score is the total length of borders between different districts.
		double dist_longedge_sum = sumCrossEdgeLengths(neWNeighbors, finaldistrict_list);

		// Listing is taken before the new folder is made, and every entry name must parse as a
		// number.
		File[] listOfFiles = simfolder.listFiles();
		// Starting at the new score means only folders scoring strictly higher can be replaced.
		double worstscore = dist_longedge_sum;

		String worst_scoring_cloud = "";

		for (int i = 0; i < listOfFiles.length; i++)
		{

			double score1 = Double.parseDouble(listOfFiles[i].getName());
			String fileName = listOfFiles[i].getName();
			if (score1 > worstscore)
			{
				worstscore = score1;
				worst_scoring_cloud = fileName;

			}

			// An equal score is treated as the same plan, and nothing is written.
			if (score1 == dist_longedge_sum) { return; }

		}

		// Writes when a worse plan exists or the folder is not yet full.
		if (worst_scoring_cloud.length() > 0 || listOfFiles.length < targetFileCount)
		{

			File finalsimfolder = new File(simfolder, Double.toString(dist_longedge_sum));

			boolean successfulmkdir = finalsimfolder.mkdir();
			System.out.println("finalsimfolder: " + finalsimfolder);
			// ass.txt holds one district number per line, in the order of neWNeighbors.
			File f = new File(finalsimfolder, "ass.txt");
			createEmptyFile(f);

			for (int i = 0; i < neWNeighbors.size(); i++)
			{

				int dist = (Integer)finaldistrict_list.get((Integer)neWNeighbors.get(i));
				String writeThis = Integer.toString(dist);
				// Each call appends one line; createEmptyFile above makes the file start empty.
				writePreassignment(f, writeThis);
			}

		}

		// Drops the worst plan only when the folder was already full; with a target of 3 and plans
		// 9.0, 10.5 and 12.0, a new 11.0 is written and 12.0 removed, while a new 13.0 writes
		// nothing.
		if (worst_scoring_cloud.length() > 0 && listOfFiles.length >= targetFileCount)
		{

			File hf = new File(simfolder, worst_scoring_cloud);
			deleteRecursively(hf);

		}

	}

	/**
	 * Deletes depth-first, so a folder is emptied before it is deleted; listFiles gives null for
	 * plain files, which are deleted directly.
	 */
	private void deleteRecursively(File hf)
	{
		File[] fa = hf.listFiles();
		if (fa != null)
		{
			for (File f : fa)
				deleteRecursively(f);
		}
		hf.delete();
	}

	/**
	 * For each unit, adds the length to every neighbour in another district; a border between two
	 * units is visited from both sides, so both directed keys are added.
	 */
	private double sumCrossEdgeLengths(ArrayList neWNeighbors, HashMap finaldistrict_list)
	{

		ArrayList neighbors2;
		int unit1;
		int unit1district;
		int unit2;
		int unit2district;

		double edgeLength = new Double(0);

		for (int i = 0; i < neWNeighbors.size(); i++)
		{

			unit1 = (Integer)neWNeighbors.get(i);
			unit1district = (Integer)finaldistrict_list.get(unit1);
			neighbors2 = (ArrayList)neighbors.get(unit1);
			for (int j = 0; j < neighbors2.size(); j++)
			{

				unit2 = (Integer)neighbors2.get(j);
				unit2district = (Integer)finaldistrict_list.get(unit2);
				// The district numbers are unboxed to int, so this compares values.
				if (unit1district != unit2district)
				{
					edgeLength += (Double)edgeLengths.get(unit1 + "_" + unit2);
				}

			}

		}

		return edgeLength;

	}

	/**
	 * Sums populations by unit number; an empty list gives 0.
	 */
	private static int sumPopulations(ArrayList checkList1, ArrayList populations)
	{

		int sum = 0;
		int checkunit;

		for (int i = 0; i < checkList1.size(); i++)
		{

			checkunit = (Integer)checkList1.get(i);

			sum += (Integer)populations.get(checkunit);

		}

		return sum;

	}

	// breadth-first search from startUnit; returns the last unit reached, or -1 if not all units are reachable
	private int findLastReachable(int startUnit, ArrayList units)
	{

		ArrayList reached = new ArrayList();
		reached.add(startUnit);
		int nextIndex = 0;
		int lastUnit = -1;

		// Stops once every unit is reached, which requires startUnit to be in units; with a single
		// unit the loop never runs and -1 is returned.
		while (reached.size() < units.size())
		{

			// The queue is used up before all units are reached, so the units are not connected.
			if (nextIndex >= reached.size()) return -1;

			int currentUnit = (Integer)reached.get(nextIndex);
			nextIndex++;

			ArrayList currentNeighbors = (ArrayList)neighbors.get(currentUnit);
			for (int n1 = 0; n1 < currentNeighbors.size(); n1++)
			{
				int neighborUnit = (Integer)currentNeighbors.get(n1);
				if (!reached.contains(neighborUnit) && units.contains(neighborUnit))
				{
					reached.add(neighborUnit);
					// The last unit added lies in the final breadth-first layer.
					lastUnit = neighborUnit;
				}
			}

		}

		return lastUnit;

	}

	/**
	 * Depth-first walk from the first unit, using toVisit as a stack; true when the visited count
	 * equals the list size, and true for an empty list. Duplicate entries in units make the counts
	 * differ, giving false.
	 */
	private static boolean isContiguous(ArrayList units, ArrayList neighborLists)
	{

		boolean contiguous = true;

		if (units.size() <= 0) return true;

		ArrayList visited = new ArrayList();
		int firstUnit = (Integer)units.get(0);
		visited.add(firstUnit);

		ArrayList firstNeighbors = (ArrayList)neighborLists.get(firstUnit);
		ArrayList toVisit = new ArrayList();
		for (int n1 = 0; n1 < firstNeighbors.size(); n1++)
		{
			int neighborUnit = (Integer)firstNeighbors.get(n1);
			if (units.contains(neighborUnit)) toVisit.add(neighborUnit);
		}

		while (toVisit.size() > 0)
		{

			int unit = (Integer)toVisit.get(toVisit.size() - 1);
			toVisit.remove(toVisit.size() - 1);

			if (!visited.contains(unit)) visited.add(unit);

			ArrayList unitNeighbors = (ArrayList)neighborLists.get(unit);
			for (int n1 = 0; n1 < unitNeighbors.size(); n1++)
			{
				int neighborUnit = (Integer)unitNeighbors.get(n1);
				if (!toVisit.contains(neighborUnit) && !visited.contains(neighborUnit) && units.contains(neighborUnit))
				{
					toVisit.add(neighborUnit);
				}
			}

		}

		if (visited.size() != units.size()) contiguous = false;

		return contiguous;

	}

	private void loadData(File simfolder)
	{

		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + simfolder.toString());

		HashMap positioninheader;
		File touchFile;
		// This local shadows the field of the same name, which is why the map is reached as
		// this.edgeLengths below.
		File edgeLengths;
		File c0 = new File(simfolder, "touches_java.txt");
		touchFile = c0;
		File c1 = new File(simfolder, "lengths_java.txt");
		edgeLengths = c1;

		c0 = new File(simfolder, "votes_java.txt");

		File densityFile = c0;

		populations.clear();
		countyIds.clear();
		neighbors.clear();

		minLatitudes.clear();
		minLongitudes.clear();
		maxLatitudes.clear();
		maxLongitudes.clear();

		unitIds.clear();

		// throw in blank values at beginning of arrays
		ArrayList emptyArray = new ArrayList();
		populations.add(null);
		countyIds.add(null);
		neighbors.add(null);
		minLatitudes.add(null);
		minLongitudes.add(null);
		maxLatitudes.add(null);
		maxLongitudes.add(null);
		unitIds.add(null);

		int unit1;
		String unit1_string;
		String tempString;
		String touchlineLHS;
		String touchlineRHS;
		String lastline;

		ArrayList touch = readLines(touchFile);
		ArrayList touchDensity = readLines(densityFile);
		ArrayList edgeLength = readLines(edgeLengths);

		// The first line of the votes file names the columns; each later line is one unit.
		positioninheader = parseHeaderIndex((String)touchDensity.get(0));

		double dlat1;
		double dlng1;
		double dlat2;
		double dlng2;
		ArrayList unitsInUniqueUnit = new ArrayList();

		// Line i of the touches and lengths files and line i + 1 of the votes file describe the
		// same unit.
		for (int i = 0; i < touch.size(); i++)
		{

			touchlineLHS = (String)touch.get(i);
			touchlineRHS = (String)edgeLength.get(i);
			lastline = (String)touchDensity.get(i + 1);

			unit1_string = getField(touchlineLHS, 0);

			unit1 = Integer.parseInt(unit1_string);

			unitsInUniqueUnit.add(unit1);

			// Columns after the first hold the unit's neighbour numbers.
			tempString = getFieldRange(touchlineLHS, 1, 999);
			ArrayList unitNeighbors = parseIntList(tempString);
			neighbors.add(unitNeighbors);

			for (int j = 0; j < unitNeighbors.size(); j++)
			{

				int neighbor = (Integer)unitNeighbors.get(j);
				// The key uses the line position i + 1, not the parsed id, and all lists are
				// filled by position, so unit numbers must run 1..n in file order.
				String valueName = (i + 1) + "_" + neighbor;
				// Column j + 1 of the lengths line is the border length to the j-th neighbour.
				double value = Double.parseDouble(getField(touchlineRHS, j + 1));
				this.edgeLengths.put(valueName, value);

			}

			String i_string = getField(lastline, ((Integer)positioninheader.get("rownumber")).intValue());

			String tracepop23 = getField(lastline, ((Integer)positioninheader.get("TotPop")).intValue());
			tempString = tracepop23;

			// A population of NA is stored as 0.
			if (tracepop23.equals("NA"))
			{
				tracepop23 = "0";
			}

			populations.add(Integer.parseInt(tracepop23));

			tempString = getField(lastline, ((Integer)positioninheader.get("cty")).intValue());

			countyIds.add(Integer.parseInt(tempString));

			tempString = getField(lastline, ((Integer)positioninheader.get("IDs")).intValue());

			unitIds.add(tempString);

			dlat1 = Double.parseDouble(getField(lastline, ((Integer)positioninheader.get("minlat")).intValue()));
			minLatitudes.add(dlat1);

			dlat2 = Double.parseDouble(getField(lastline, ((Integer)positioninheader.get("maxlat")).intValue()));
			maxLatitudes.add(dlat2);

			dlng1 = Double.parseDouble(getField(lastline, ((Integer)positioninheader.get("minlon")).intValue()));
			minLongitudes.add(dlng1);

			dlng2 = Double.parseDouble(getField(lastline, ((Integer)positioninheader.get("maxlon")).intValue()));
			maxLongitudes.add(dlng2);
		}

		System.out.println("==============FINISHED FILE READING ==============");

		// County tables are rebuilt from the units just loaded.
		distinctCounties.clear();
		countyCounts.clear();
		cachedCountyList.clear();
		countyIndexMap.clear();
		countyToUnits.clear();

		int countyCode;
		int currentCount;
		ArrayList unitsForCounty;

		for (int c = 0; c < unitsInUniqueUnit.size(); c++)
		{

			unit1 = (Integer)unitsInUniqueUnit.get(c);

			countyCode = (Integer)countyIds.get(unit1);

			if (!distinctCounties.contains(countyCode))
			{
				distinctCounties.add(countyCode);
				countyCounts.put(countyCode, 0);
			}

			currentCount = (Integer)countyCounts.get(countyCode);

			countyCounts.put(countyCode, currentCount + 1);

			if (!countyToUnits.containsKey(countyCode))
			{
				countyToUnits.put(countyCode, new ArrayList());
			}

			unitsForCounty = (ArrayList)countyToUnits.get(countyCode);
			unitsForCounty.add(unit1);

			countyToUnits.put(countyCode, unitsForCounty);

		}

		return;

	}

	/**
	 * Returns every line of the file; an IOException ends reading and returns the lines read so
	 * far, so a missing file gives an empty list.
	 */
	private static ArrayList readLines(File input)
	{

		String line;
		ArrayList lines = new ArrayList();

		try (BufferedReader bufRdr = new BufferedReader(new FileReader(input)))
		{
			while ((line = bufRdr.readLine()) != null)
			{
				lines.add(line);
			}
		}
		catch (IOException e)
		{}

		return lines;

	}

	/**
	 * Splits a delimited string of integers into a list; an empty string gives an empty list.
	 */
	private ArrayList parseIntList(String tempString)
	{

		ArrayList thisArray = new ArrayList();
		int value;

		int ptr;
		while (tempString.length() > 0)
		{

			ptr = tempString.indexOf(delimiter);
			if (ptr > 0)
			{
				value = Integer.parseInt(tempString.substring(0, ptr));
				tempString = tempString.substring(ptr + 1);
			}
			else
			{
				value = Integer.parseInt(tempString);
				tempString = "";
			}
			thisArray.add(value);
		}
		return thisArray;
	}

	/**
	 * Returns the 0-based column of a delimited line with quote marks removed, or "" when the line
	 * has fewer columns; for example, column 1 of 12, "34", 5 is 34.
	 */
	private String getField(String input, int column)
	{

		int columnTemp = 0;
		int j;

		String returnString = "";

		for (j = 0; j < input.length(); j++)
		{

			if (input.charAt(j) == delimiter)
			{
				columnTemp++;
			}
			else
			{
				if (columnTemp == column)
				{
					if (input.charAt(j) != '"')
					{
						returnString = returnString + input.charAt(j);
					}
				}
			}

		}

		return returnString;
	}

	/**
	 * Maps each header name to its 0-based column; if a name appears twice, the later column wins.
	 */
	private HashMap parseHeaderIndex(String input)
	{

		HashMap outputArray2 = new HashMap();

		int fieldcount = 0;

		int slashTemp;

		while (input.length() > 0)
		{
			slashTemp = input.indexOf(delimiter);
			if (slashTemp >= 0)
			{
				String number_temp = input.substring(0, slashTemp);
				input = input.substring(slashTemp + 1);
				outputArray2.put(number_temp, fieldcount);
			}
			else
			{

				// this is the last value - there is no delimiter at the end.
				outputArray2.put(input, fieldcount);
				input = "";
			}
			fieldcount++;
		}
		return outputArray2;

	}

	// returns columns a..b joined by the delimiter
	private String getFieldRange(String input, int a, int b)
	{

		int columnTemp = 0;
		int j;

		String returnString = "";

		for (j = 0; j < input.length(); j++)
		{
			if (input.charAt(j) == delimiter)
			{
				columnTemp++;
				if (columnTemp > b)
				{
					break;
				}
				if (columnTemp > a)
				{
					returnString = returnString + delimiter;
				}
			}
			else
			{
				if (columnTemp >= a && columnTemp <= b)
				{
					if (input.charAt(j) != '"')
					{
						returnString = returnString + input.charAt(j);
					}
				}
			}
		}

		return returnString;
	}

	/**
	 * Opens the file in append mode, writes one line and closes it on every call; an I/O error is
	 * printed, not thrown.
	 */
	private void writePreassignment(File neWFile, String unitToWrite)
	{
		try
		{
			BufferedWriter output = new BufferedWriter(new FileWriter(neWFile, true));
			output.write(unitToWrite);
			output.newLine();
			output.close();
		}
		catch (IOException e)
		{
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't write to: " + neWFile);
		}

	}

	/**
	 * Creates the file if needed, then opens it without append, which truncates it to zero length
	 * because dArr is empty.
	 */
	private static void createEmptyFile(File newFile)
	{

		File f = newFile;
		try
		{
			f.createNewFile();
		}
		catch (IOException e1)
		{}

		ArrayList dArr = new ArrayList();

		try
		{
			PrintWriter output = new PrintWriter(new FileWriter(newFile));

			for (int k = 0; k < dArr.size(); k++)
			{
				output.println((String)dArr.get(k));
			}
			output.close();
		}
		catch (IOException e)
		{
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't createnewfile: " + newFile);
		}

	}

}
