/*
 * Splits a graph of population units into 105 connected parts by recursive halving, and keeps the
 * plans whose cut edges weigh least in folders on disk. main loops forever. When the output folder
 * is not full, or after enough skipped passes, loadDataFolder refills the shared per-unit lists
 * (numbered from 1, with a null at index 0) and the edge-weight map, and runDistrictPlan splits
 * each part in two by seat count. Each split calls splitdistrict, which adds whole counties until
 * a population target is passed and then has assignSeatPartition cut the last county. Candidates
 * are ranked by the summed edge weight across the cut. writeOutput saves the finished plan in a
 * folder named from its total cut weight, and when the folder is full it deletes a higher-scoring
 * stored plan.
 */
package rendaLio;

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

public class ALLstates_splitmethod_allsizes_v4 {
	/**
	 * Upper limit on stored plan folders. main reads it from field 3 of a settings line, and both
	 * main and writeOutput compare it with the output folder's entry count.
	 */
	private int simulationCount;
	/**
	 * Population per unit, indexed by unit number from 1; slot 0 holds null so unit numbers index
	 * directly. A population of NA is stored as 0.
	 */
	private ArrayList<Integer> populations;
	/**
	 * County id per unit, with the same numbering; splitdistrict grows a part one whole county at
	 * a time using these ids.
	 */
	private ArrayList<Integer> countyIds;
	private ArrayList<String> unitIds;
	/**
	 * Distinct county ids in the order first seen, rebuilt by loadDataFolder.
	 */
	private ArrayList<Integer> countyList;
	/**
	 * Number of units per county id, counted while loading.
	 */
	private HashMap<Integer, Integer> countyCounts;
	private ArrayList<Integer> countyIndexList;
	private HashMap<Integer, Integer> countyIndexMap;
	/**
	 * County id mapped to the field-0 keys of the units in that county.
	 */
	private HashMap<Integer, ArrayList<Integer>> unitsByCounty;
	/**
	 * Edge weight per ordered unit pair under the key "a_b". Both cut-scoring methods unbox the
	 * looked-up value with no null check, so every adjacency they meet needs a key.
	 */
	private HashMap<String, Double> edgeScores;
	/**
	 * Adjacency list per unit, numbered from 1 with a null at 0; every graph walk in this class
	 * reads it.
	 */
	private ArrayList<ArrayList<Integer>> neighbors;
	private ArrayList<Double> minLatitudes;
	private ArrayList<Double> maxLatitudes;
	private ArrayList<Double> minLongitudes;
	private ArrayList<Double> maxLongitudes;
	/**
	 * Folder the settings and data files are read from; main reassigns it before each load.
	 */
	private File simFolder;
	private ArrayList districtPlans;
	/**
	 * Field separator for all input parsing and for the printed tables.
	 */
	private char delimiter;

	public ALLstates_splitmethod_allsizes_v4() {
		districtPlans = new ArrayList();
		populations = new ArrayList<Integer>();
		countyIds = new ArrayList<Integer>();
		unitIds = new ArrayList<String>();
		countyList = new ArrayList<Integer>();
		countyCounts = new HashMap<Integer, Integer>();
		countyIndexList = new ArrayList<Integer>();
		countyIndexMap = new HashMap<Integer, Integer>();
		unitsByCounty = new HashMap<Integer, ArrayList<Integer>>();
		edgeScores = new HashMap<String, Double>();
		neighbors = new ArrayList<ArrayList<Integer>>();
		minLatitudes = new ArrayList<Double>();
		maxLatitudes = new ArrayList<Double>();
		minLongitudes = new ArrayList<Double>();
		maxLongitudes = new ArrayList<Double>();
		districtPlans = new ArrayList();
		// Character code 9 is the tab, so every input file is parsed as tab-separated.
		delimiter = 9;
	}

	/**
	 * Each pass picks a random subfolder, takes the plan limit from one line of its s.txt, and
	 * generates a new plan unless the output folder is already full.
	 */
	public static void main(String[] args)
	{
		ALLstates_splitmethod_allsizes_v4 dg = new ALLstates_splitmethod_allsizes_v4();

		Random rn = new Random();
		File fairvotefolder = new File("/home/simuser/Dropbox/");
		File fairvotefolderwin = new File("C:/Research/Dropbox/");
		// Uses whichever base folder exists; the second one wins if both do.
		if (fairvotefolderwin.exists()) {
			fairvotefolder = fairvotefolderwin;
		}
		// An empty listing makes nextInt below throw, so the folder must hold at least one entry.
		File[] simfolders = new File(fairvotefolder + "/FairVote4/").listFiles();

		// Counts consecutive passes skipped because the output folder was full. After ten skips
		// the next pass generates a plan anyway, and writeOutput can then replace a worse stored
		// plan.
		int doneallwork = 0;

		while (true) {
			int idx = rn.nextInt(simfolders.length);
			dg.simFolder = new File(fairvotefolder + "/FairVote4/" + simfolders[idx].getName());

			File runInfo = new File(dg.simFolder, "s.txt");
			// Folders without s.txt are passed over and another is drawn.
			if (runInfo.exists())
			{


				ArrayList runLines = readLines(runInfo);

				// The first two lines of s.txt are never picked; nextInt(size - 2) needs size
				// above 2, so the file must have at least three lines.
				int myline = rn.nextInt(runLines.size() - 2) + 2;

				String line = (String)runLines.get(myline);

				String districtPlanCount = dg.getField(line, 0);

				// From here on the data folder is the AL subfolder, whatever folder was drawn;
				// only s.txt came from the random pick.
				dg.simFolder = new File(fairvotefolder + "/FairVote4/AL");

				line = (String)runLines.get(myline);
				// Field 3 of the chosen line sets how many plans the output folder may hold.
				dg.simulationCount = Integer.parseInt(dg.getField(line, 3));

				// Total seats to divide; runDistrictPlan also uses 105 directly for the ideal
				// population and its array sizes.
				int districtPlanPieces = 105;

				File simRun = new File(dg.simFolder, "sim105");
				// mkdir leaves an existing folder as it is, so earlier stored plans are counted
				// below.
				simRun.mkdir();

				File[] listOfFiles = simRun.listFiles();


				if (listOfFiles.length < dg.simulationCount || doneallwork > 9) {
					// Data is reloaded before every run because loadDataFolder clears and refills
					// the shared lists.
					dg.loadDataFolder(dg.simFolder);

					dg.runDistrictPlan(districtPlanPieces, simRun);

					doneallwork = 0;
				}
				else {
					doneallwork++;
				}
			}
		}
	}

	// Grows two regions inside parent and then moves units so the first region holds about additionalPop.
	private ArrayList assignSeatPartition(ArrayList parent, double additionalPop)
	{
		// Start time for the 60-second limit that is checked before each growth step.
		long start = new Date().getTime();
		ArrayList newRegionList = null;

		int startPop = sumPopulation(parent, populations);
		// Share of the county's population that region 1 should get; for example, 3000 asked from
		// a county of 10000 gives 0.3.
		double extraprop = additionalPop / startPop;

		Double tme = new Double(new Date().getTime() - start) / new Double(1000.0D);

		if (tme.doubleValue() > 60.0D)
		{
			System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: 60");
			return newRegionList;
		}

		// Works on a copy so the caller's list is untouched; units leave this copy as either
		// region takes them.
		ArrayList unplaced = (ArrayList)parent.clone();

		Random rn = new Random();

		ArrayList newNodes1 = new ArrayList();
		ArrayList newNodes2 = new ArrayList();
		ArrayList front1 = new ArrayList();
		ArrayList front2 = new ArrayList();

		int next = rn.nextInt(unplaced.size());
		int maxnode1 = ((Integer)unplaced.get(next)).intValue();


		newNodes1.add(Integer.valueOf(maxnode1));
		int pop1 = ((Integer)populations.get(maxnode1)).intValue();

		unplaced.remove(Integer.valueOf(maxnode1));

		// Only neighbours inside the county that are not yet taken join a front.
		ArrayList myneighbors = (ArrayList)neighbors.get(maxnode1);
		for (int i = 0; i < myneighbors.size(); i++) {
			int aneighbor = ((Integer)myneighbors.get(i)).intValue();
			if (unplaced.contains(Integer.valueOf(aneighbor))) {
				front1.add(Integer.valueOf(aneighbor));
			}
		}

		// Region 2 is seeded with the last unit a breadth-first walk from seed 1 reaches, which
		// puts it many steps away. A result of -1 means the county's units are not all connected;
		// it also comes back for a one-unit county, so such a county never splits here.
		int maxnode2 = findReachableUnit(maxnode1, (ArrayList)parent.clone());

		if (maxnode2 == -1) {
			return newRegionList;
		}

		if (unplaced.size() == 0) {
			return newRegionList;
		}

		next = rn.nextInt(unplaced.size());

		next = maxnode2;

		newNodes2.add(Integer.valueOf(maxnode2));
		int pop2 = ((Integer)populations.get(maxnode2)).intValue();

		unplaced.remove(Integer.valueOf(maxnode2));

		myneighbors = (ArrayList)neighbors.get(maxnode2);
		for (int i = 0; i < myneighbors.size(); i++) {
			int aneighbor = ((Integer)myneighbors.get(i)).intValue();
			if (unplaced.contains(Integer.valueOf(aneighbor))) {
				front2.add(Integer.valueOf(aneighbor));
			}
		}
		boolean growr1 = true;
		// grow whichever region is behind its target share until a front runs out
		while (true) {
			tme = new Double(new Date().getTime() - start) / new Double(1000.0D);
			if (tme.doubleValue() > 60.0D)
			{
				System.out.println("ABORTED EARLY AFTER WAITING: 60");
				newRegionList = null;
				return newRegionList;
			}
			// Region 1 grows when pop1 / p < pop2 / (1 - p), meaning it is further below its
			// share. With p = 0.3, pop1 = 2000 and pop2 = 5000: 2000 × 0.7 / 0.3 ≈ 4667 < 5000, so
			// region 1 grows.
			if (new Double(pop1) * ((new Double(1.0D) - extraprop) / extraprop) < new Double(pop2)) {
				if (front1.size() == 0) {
					break;
				}

				// Fronts are first-in first-out queues and can still hold units that either region
				// has since taken; those are dropped from the head until a free unit appears.
				int frontnode = ((Integer)front1.get(0)).intValue();
				while (!unplaced.contains(Integer.valueOf(frontnode))) {
					front1.remove(0);
					if (front1.size() == 0) {
						break;
					}
					frontnode = ((Integer)front1.get(0)).intValue();
				}
				if (front1.size() == 0) {
					break;
				}
				newNodes1.add(Integer.valueOf(frontnode));
				pop1 += ((Integer)populations.get(frontnode)).intValue();

				unplaced.remove(Integer.valueOf(frontnode));

				myneighbors = (ArrayList)neighbors.get(frontnode);

				for (int i = 0; i < myneighbors.size(); i++) {
					int aneighbor = ((Integer)myneighbors.get(i)).intValue();
					if (unplaced.contains(Integer.valueOf(aneighbor))) {
						front1.add(Integer.valueOf(aneighbor));
					}

				}
			}
			else
			{
				if (front2.size() == 0) {
					break;
				}

				int frontnode = ((Integer)front2.get(0)).intValue();
				while (!unplaced.contains(Integer.valueOf(frontnode))) {
					front2.remove(0);
					if (front2.size() == 0) {
						break;
					}
					frontnode = ((Integer)front2.get(0)).intValue();
				}

				if (front2.size() == 0) {
					break;
				}
				newNodes2.add(Integer.valueOf(frontnode));
				pop2 += ((Integer)populations.get(frontnode)).intValue();

				unplaced.remove(Integer.valueOf(frontnode));

				myneighbors = (ArrayList)neighbors.get(frontnode);

				for (int i = 0; i < myneighbors.size(); i++) {
					int aneighbor = ((Integer)myneighbors.get(i)).intValue();
					if (unplaced.contains(Integer.valueOf(aneighbor))) {
						front2.add(Integer.valueOf(aneighbor));
					}
				}
			}

			// If every unit gets placed during growth, region 1 is returned with no population
			// balancing.
			if (unplaced.size() == 0) {
				newRegionList = newNodes1;
				return newRegionList;
			}
		}

		if (unplaced.size() == 0) {
			newRegionList = newNodes1;

			return newRegionList;
		}

		// After the break only one front is empty. All leftover units, reachable or not, go to the
		// other region.
		if (front1.size() == 0) {
			growr1 = false;
		}

		// Removing entries inside the for loop skips every other one, so the outer loop repeats
		// until unplaced is empty.
		while (unplaced.size() > 0) {
			for (int i = 0; i < unplaced.size(); i++) {
				next = ((Integer)unplaced.get(i)).intValue();
				int nextpop = ((Integer)populations.get(next)).intValue();
				if (growr1) {
					newNodes1.add(Integer.valueOf(next));
					pop1 += nextpop;
				}
				else {
					newNodes2.add(Integer.valueOf(next));
					pop2 += nextpop;
				}
				unplaced.remove(Integer.valueOf(next));
			}
		}


		// Balancing. If region 1 is short of additionalPop, a connected block moves to it from
		// region 2; otherwise a block moves from region 1 to region 2. The first accepted move
		// ends the method.
		if (new Double(pop1) < additionalPop) {
			ArrayList unplaced2 = (ArrayList)newNodes2.clone();
			int successfuladds = 0;
			while (unplaced2.size() != 0) {
				// A random region-2 unit is drawn. Only units touching both regions count: n1count
				// counts neighbours in region 2 and n2count counts those in region 1.
				int target = ((Integer)unplaced2.get(rn.nextInt(unplaced2.size()))).intValue();
				unplaced2.remove(Integer.valueOf(target));

				myneighbors = (ArrayList)neighbors.get(target);

				int n1count = 0;
				int n2count = 0;
				for (int i = 0; i < myneighbors.size(); i++) {
					int aneighbor = ((Integer)myneighbors.get(i)).intValue();
					if (newNodes2.contains(Integer.valueOf(aneighbor))) {
						n1count++;
					}
					if (newNodes1.contains(Integer.valueOf(aneighbor))) {
						n2count++;
					}
				}
				if ((n1count <= 0) || (n2count <= 0))
					continue;
				// Every boundary candidate counts, whether its move is kept or not. The tenth ends
				// the search with null, so at most nine moves are tried.
				successfuladds++;

				if (successfuladds >= 10)
				{
					newRegionList = null;
					break;
				}


				ArrayList transferlist = new ArrayList();
				ArrayList localregion1clone = (ArrayList)newNodes1.clone();
				ArrayList localregion2clone = (ArrayList)newNodes2.clone();
				transferlist.add(Integer.valueOf(target));
				localregion1clone.add(Integer.valueOf(target));
				localregion2clone.remove(Integer.valueOf(target));
				int transferpop = ((Integer)populations.get(target)).intValue();

				int tcount = 0;
				// The block grows breadth-first through region 2 from the candidate. The test runs
				// before each unit's neighbours are added, so one step can overshoot additionalPop
				// by a whole neighbourhood.
				while (new Double(pop1 + transferpop) < additionalPop && tcount < transferlist.size()) {
					int j = ((Integer)transferlist.get(tcount)).intValue();

					tcount++;

					myneighbors = (ArrayList)neighbors.get(j);

					for (int i = 0; i < myneighbors.size(); i++) {
						int aneighbor = ((Integer)myneighbors.get(i)).intValue();
						if ((!transferlist.contains(Integer.valueOf(aneighbor))) && (newNodes2.contains(Integer.valueOf(aneighbor))) )
						{
							transferlist.add(Integer.valueOf(aneighbor));
							localregion1clone.add(Integer.valueOf(aneighbor));
							localregion2clone.remove(Integer.valueOf(aneighbor));
							transferpop += ((Integer)populations.get(aneighbor)).intValue();
						}
					}

				}

				// The move stands only if what is left of region 2 stays connected; the caller
				// checks region 1's connectivity.
				if (!isContiguous(localregion2clone, neighbors))
					continue;
				newNodes2 = (ArrayList)localregion2clone.clone();
				newNodes1 = (ArrayList)localregion1clone.clone();

				for (int i = 0; i < transferlist.size(); i++) {
					int j = ((Integer)transferlist.get(i)).intValue();
					pop1 += ((Integer)populations.get(j)).intValue();
				}

				newRegionList = newNodes1;
				break;
			}

		}
		else
		{
			// Population that region 2 should end with; the block taken from region 1 grows until
			// region 2 reaches it.
			double origpop2 = new Double(startPop) - additionalPop;

			ArrayList unplaced1 = (ArrayList)newNodes1.clone();
			// Both names refer to one copy of region 1, which only shrinks as candidates are
			// drawn.
			ArrayList unplaced2 = unplaced1;
			int successfuladds = 0;
			while (unplaced2.size() != 0) {
				int target = ((Integer)unplaced2.get(rn.nextInt(unplaced2.size()))).intValue();
				unplaced2.remove(Integer.valueOf(target));

				myneighbors = (ArrayList)neighbors.get(target);

				int n1count = 0;
				int n2count = 0;
				for (int i = 0; i < myneighbors.size(); i++) {
					int aneighbor = ((Integer)myneighbors.get(i)).intValue();
					if (newNodes1.contains(Integer.valueOf(aneighbor))) {
						n1count++;
					}
					if (newNodes2.contains(Integer.valueOf(aneighbor))) {
						n2count++;
					}
				}
				if ((n1count <= 0) || (n2count <= 0))
					continue;
				successfuladds++;

				if (successfuladds >= 10)
				{
					newRegionList = null;
					break;
				}

				ArrayList transferlist = new ArrayList();
				ArrayList localregion2clone = (ArrayList)newNodes2.clone();
				ArrayList localregion1clone = (ArrayList)newNodes1.clone();
				transferlist.add(Integer.valueOf(target));
				localregion2clone.add(Integer.valueOf(target));
				localregion1clone.remove(Integer.valueOf(target));
				int transferpop = ((Integer)populations.get(target)).intValue();

				int tcount = 0;
				while (new Double(pop2 + transferpop) < origpop2 && tcount < transferlist.size()) {
					int j = ((Integer)transferlist.get(tcount)).intValue();

					tcount++;

					myneighbors = (ArrayList)neighbors.get(j);

					for (int i = 0; i < myneighbors.size(); i++) {
						int aneighbor = ((Integer)myneighbors.get(i)).intValue();
						if ((!transferlist.contains(Integer.valueOf(aneighbor))) && (newNodes1.contains(Integer.valueOf(aneighbor))) )
						{
							transferlist.add(Integer.valueOf(aneighbor));
							localregion2clone.add(Integer.valueOf(aneighbor));
							localregion1clone.remove(Integer.valueOf(aneighbor));
							transferpop += ((Integer)populations.get(aneighbor)).intValue();
						}
					}

				}

				// The move stands only if what is left of region 1 stays connected.
				if (!isContiguous(localregion1clone, neighbors))
					continue;
				newNodes1 = (ArrayList)localregion1clone.clone();
				newNodes2 = (ArrayList)localregion2clone.clone();

				for (int i = 0; i < transferlist.size(); i++) {
					int j = ((Integer)transferlist.get(i)).intValue();
					pop1 -= ((Integer)populations.get(j)).intValue();
				}

				newRegionList = newNodes1;
				break;
			}

		}

		// Null whenever no balancing move was accepted or a limit was hit.
		return newRegionList;
	}

	// Adds whole counties to the first part until it passes target, then splits the last county.
	private ArrayList splitdistrict(double target, ArrayList parentcounties)
	{
		// Progress marker, printed once per call.
		System.out.print(" |");
		ArrayList originalcounties = (ArrayList)parentcounties.clone();

		Random rn = new Random();

		ArrayList newNodes1 = new ArrayList();
		int pop1 = 0;

		ArrayList front1 = new ArrayList();
		front1.clear();

		ArrayList currentcounty = new ArrayList();
		currentcounty.clear();

		ArrayList finalNodes1 = new ArrayList();
		ArrayList finalNodes2 = new ArrayList();
		ArrayList finalVals = new ArrayList();

		// The first county is that of a random unit; parentcounties holds unit numbers, not county
		// ids.
		int lastcounty = ((Integer)countyIds.get(((Integer)parentcounties.get(rn.nextInt(parentcounties.size())))
			.intValue())).intValue();

		// Each round adds one county to part 1; after 500 rounds without passing target the call
		// gives up with null.
		int multitries = 0;
		while (true) {
			multitries++;

			if (multitries > 500) {
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;
			}

			currentcounty.clear();

			// Snapshot taken before this round's county is added: part 1's units, the units still
			// outside it (this county included) and part 1's population. Any split of the county
			// then starts from this base.
			ArrayList alreadyin = (ArrayList)newNodes1.clone();
			ArrayList unplaced = (ArrayList)parentcounties.clone();

			int pop1before = pop1;
			// The loop runs backward because matching units are removed from parentcounties during
			// it.
			for (int i = parentcounties.size() - 1; i >= 0; i--) {
				int next = ((Integer)parentcounties.get(i)).intValue();
				int county = ((Integer)countyIds.get(next)).intValue();

				if (county == lastcounty) {
					if (front1.contains(Integer.valueOf(next)))
					{
						front1.remove(Integer.valueOf(next));
					}
					newNodes1.add(Integer.valueOf(next));
					parentcounties.remove(Integer.valueOf(next));
					pop1 += ((Integer)populations.get(next)).intValue();
					currentcounty.add(Integer.valueOf(next));
					// The front collects outside units that border part 1. Units of an added
					// county are dropped from it, so it holds only units still outside.
					ArrayList myneighbors = (ArrayList)neighbors.get(next);
					for (int j = 0; j < myneighbors.size(); j++) {
						int anode = ((Integer)myneighbors.get(j)).intValue();
						if ((!parentcounties.contains(Integer.valueOf(anode))) || (front1.contains(Integer.valueOf(anode))))
							continue;
						front1.add(Integer.valueOf(anode));
					}

				}

			}

			// Once part 1 passes target, the county just added is the one to split, and pop1before
			// is what part 1 held without it.
			if (pop1 > target) {
				// If the units outside part 1, this county included, are not one connected piece,
				// the call fails with null.
				boolean contgCheck1 = isContiguous(unplaced, neighbors);

				if (!contgCheck1) {
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");

					return null;
				}

				int tries = 0;
				int count = 0;

				double minscore = new Double(99999999.0D).doubleValue();
				finalVals = null;


				while (true) {

					count++;

					// After 100 attempts with no passing candidate the result is null. Once one
					// has passed, the loop runs until five have passed.
					if ((count > 100) && (finalVals == null)) {
						System.out.println(new StringBuilder(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: ").append(lastcounty).toString());
						return null;
					}

					ArrayList tempintersection = (ArrayList)alreadyin.clone();
					int temppop1before = pop1before;
					ArrayList parentcountiesclone2 = (ArrayList)parentcounties.clone();
					// Asks for the slice of the county worth target minus what part 1 already
					// holds; for example, target 50000 with pop1before 46000 asks for 4000.
					ArrayList newNodes1s = assignSeatPartition(currentcounty, target - new Double(temppop1before).doubleValue());
					if (newNodes1s == null)
						continue;
					temppop1before += sumPopulation(newNodes1s, populations);
					// Each unit of the county goes to part 1 if it was chosen, or back to the
					// remainder if not.
					for (int i = 0; i < currentcounty.size(); i++) {
						int next2 = ((Integer)currentcounty.get(i)).intValue();
						if (newNodes1s.contains(Integer.valueOf(next2))) {
							tempintersection.add(Integer.valueOf(next2));
						}
						else {
							parentcountiesclone2.add(Integer.valueOf(next2));
						}

					}

					double diff = Math.abs(new Double(temppop1before).doubleValue() - target);
					// Candidates 350 or more people off target are rejected.
					if (diff >= new Double(350.0D)) {
						continue;
					}
					boolean contgCheck2 = isContiguous(tempintersection, neighbors);
					boolean contgCheck3 = isContiguous(parentcountiesclone2, neighbors);

					if ((!contgCheck2) || (!contgCheck3)) {
						continue;
					}
					// The lowest summed edge weight across the cut wins; on a tie the earlier
					// candidate is kept.
					double currentscore = sumEdgeScores(tempintersection, parentcountiesclone2, neighbors);

					tries++;
					if (currentscore < minscore) {
						// Result layout that runDistrictPlan reads: part-1 units, part-2 units,
						// part-1 population, the split county's id, and the attempt count when
						// this candidate was found.
						finalNodes1 = new ArrayList();
						finalNodes1.add(tempintersection.clone());

						finalNodes1.add(parentcountiesclone2.clone());
						finalNodes1.add(Integer.valueOf(temppop1before));
						finalNodes1.add(Integer.valueOf(lastcounty));
						finalNodes1.add(Integer.valueOf(count));

						finalVals = finalNodes1;

						minscore = currentscore;
					}

					// Returns the lowest-scoring of the first five passing candidates.
					if (tries >= 5) return finalVals;
				}
			}

			// The next county is the county of a random front unit. If the front is empty,
			// lastcounty stays 0, later rounds add only units whose county id is 0, and the round
			// limit ends the call.
			lastcounty = 0;
			int next2 = 0;
			while (front1.size() > 0) {
				next2 = ((Integer)front1.get(rn.nextInt(front1.size()))).intValue();
				if (parentcounties.contains(Integer.valueOf(next2)))
					break;
			}
			if (front1.size() > 0) {
				lastcounty = ((Integer)countyIds.get(next2)).intValue();
			}
		}
	}

	/**
	 * Halves parts until there are 105 single-seat parts, then prints the population balance and
	 * hands the plan to writeOutput. If a split fails 100 times in a row, it returns without
	 * writing anything.
	 */
	private void runDistrictPlan(int districtPlanPieces, File simFolder)
	{
		System.out.println("Starting PART 1...");

		long starttime = new Date().getTime();

		districtPlans.clear();
		districtPlans.add(null);

		// Maps unit number to part number; every unit starts in part 1.
		HashMap plan = new HashMap();

		ArrayList allCounties = new ArrayList();


		// Units run from 1 to populations.size() - 1, because index 0 is the null placeholder.
		int totalPop = 0;
		for (int i = 1; i < populations.size(); i++) {
			totalPop += ((Integer)populations.get(i)).intValue();
			allCounties.add(Integer.valueOf(i));
		}
		System.out.println(new StringBuilder("STATEWIDE pop: ").append(totalPop).toString());

		double idealDistrictPop = new Double(totalPop) / new Double(105.0D);
		System.out.println(new StringBuilder("IdealDistrictPop: ").append(idealDistrictPop).toString());

		ArrayList allCountiesNoZero = (ArrayList)allCounties.clone();

		HashMap parts = new HashMap();
		parts.put(Integer.valueOf(1), allCounties);

		// Part populations indexed by part number; only parts 1 to 105 fit.
		int[] partPop = new int[106];
		partPop[1] = totalPop;
		for (int i = 2; i <= 105; i++) {
			partPop[i] = 0;
		}

		// partSeats[p] is the seat count of part p. Slot 0 is a placeholder, and part 1 starts
		// with all 105 seats.
		ArrayList partSeats = new ArrayList();
		partSeats.add(Integer.valueOf(0));
		partSeats.add(Integer.valueOf(105));

		ArrayList unassigned1 = new ArrayList();
		ArrayList unassigned2 = new ArrayList();
		for (int i = 1; i < populations.size(); i++) {
			plan.put(Integer.valueOf(i), Integer.valueOf(1));
		}
		parts.put(Integer.valueOf(1), (ArrayList)allCounties.clone());
		// i stays on a part until it has one seat. Each split writes the first half back to part i
		// and appends the second half as a new part numbered partSeats.size().
		int i = 1;


		while ((i <= districtPlanPieces)) {
			System.out.println(new StringBuilder("round: ").append(i).toString());
			if (((Integer)partSeats.get(i)).intValue() > 1) {
				// The first half takes the floor. 105 seats split into 52 and 53 (part 2); part
				// 1's 52 then split into 26 and 26, the second 26 becoming part 3, and so on.
				int part1n = new Double(Math.floor(new Double(((Integer)partSeats.get(i)).intValue()).doubleValue() / new Double(2.0D).doubleValue())).intValue();
				int part2n = ((Integer)partSeats.get(i)).intValue() - part1n;

				ArrayList vtds = (ArrayList)((ArrayList)parts.get(Integer.valueOf(i))).clone();

				double part1prop = new Double(part1n) / new Double(((Integer)partSeats.get(i)).intValue());
				// Population the first half should hold, for example 52 ideal seats' worth for 52
				// seats.
				double part1target = new Double(part1n) * idealDistrictPop;

				int tries = 0;

				int count = 0;
				double minscore = new Double(9999999.0D).doubleValue();
				ArrayList minscorecounties = null;
				double tempdev = new Double(999999.0D);

				while (true) {

					tries++;

					// 100 attempts without any candidate abandon the whole plan and write no
					// output.
					if ((tries > 100) && (minscorecounties == null)) {
						System.out.println(new StringBuilder("abandoned after: ").append(i).append(" 100 unsuccessful tries...").toString());
						return;
					}

					ArrayList vtdintersection = splitdistrict(part1target, (ArrayList)vtds.clone());

					if (vtdintersection == null) {
						continue;
					}
					count++;
					ArrayList vtdintersection1 = (ArrayList)vtdintersection.get(0);
					ArrayList vtdintersection2 = (ArrayList)vtdintersection.get(1);

					double diff = Math.abs(((Integer)vtdintersection.get(2)).intValue() - part1target);
					int p1pop = sumPopulation(vtdintersection1, populations);
					int multidevtries = ((Integer)vtdintersection.get(4)).intValue();
					double currentscore = sumEdgeScores(vtdintersection1, vtdintersection2, neighbors);

					// Keeps the lowest cut weight; ties go to the smaller deviation from the
					// population target.
					if ((currentscore < minscore) || ((currentscore == minscore) && (diff < tempdev))) {
						minscorecounties = (ArrayList)vtdintersection.clone();
						tempdev = diff;
						minscore = currentscore;
					}
					System.out.println(new StringBuilder(" OUTCOME: pop: ").append(((Integer)vtdintersection.get(2)).intValue()).append(" offpop: ").append(p1pop).append(" dpcts: ").append(vtdintersection1.size()).append(" score: ").append(currentscore).append(" lastcty: ").append(((Integer)vtdintersection.get(3)).intValue()).append(" mdtries: ").append(multidevtries).toString());


					// Commits after four successful candidates, or after 1000 attempts in total.
					if ((tries > 1000) || (count > 3))
					{
						vtdintersection1 = (ArrayList)minscorecounties.get(0);
						vtdintersection2 = (ArrayList)minscorecounties.get(1);

						int p1popt = ((Integer)minscorecounties.get(2)).intValue();

						for (int t = 0; t < vtds.size(); t++) {
							int j = ((Integer)vtds.get(t)).intValue();
							// Units outside the first half go to the new part, whose number is the
							// next partSeats index.
							int asssignment = partSeats.size();
							if (vtdintersection1.contains(Integer.valueOf(j))) {
								asssignment = i;
							}

							plan.put(Integer.valueOf(j), Integer.valueOf(asssignment));
						}
						int partpop1 = sumPopulation(vtdintersection1, populations);
						int partpop2 = sumPopulation(vtdintersection2, populations);

						System.out.println(new StringBuilder("part1prop target: ").append(part1prop).append(delimiter).append(" Actual target: ").append(new Double(partpop1).doubleValue() / new Double(partpop1 + partpop2).doubleValue()).toString());

						parts.put(Integer.valueOf(i), (ArrayList)vtdintersection1.clone());
						parts.put(Integer.valueOf(partSeats.size()), (ArrayList)vtdintersection2.clone());

						partSeats.set(i, Integer.valueOf(part1n));

						partSeats.add(Integer.valueOf(part2n));

						break;
					}



				}

			}
			else
			{
				// Only single-seat parts move i on, so the loop ends once parts 1 to 105 each have
				// one seat.
				i++;
			}
			System.out.println(partSeats);
		}

		System.out.println("Preliminary Population Calculations");

		double[] cutscores = new double[106];
		int lowpop = 999999999;
		int highpop = 0;

		for (int j = 1; j <= 105; j++) {
			partPop[j] = sumPopulation((ArrayList)parts.get(Integer.valueOf(j)), populations);
			if (partPop[j] < lowpop) {
				lowpop = partPop[j];
			}
			if (partPop[j] > highpop) {
				highpop = partPop[j];
			}
			// Deviation from the ideal in people; the printed percentage is population over ideal,
			// times 100.
			cutscores[j] = (new Double(partPop[j]) - idealDistrictPop);
			System.out.println(Integer.toString(j) + delimiter + Integer.toString(partPop[j]) + delimiter + Double.toString(100 * partPop[j] / idealDistrictPop) + delimiter + Double.toString(cutscores[j]));
		}

		// Largest absolute deviation of any part from the ideal population.
		double maxdev = Math.max(Math.abs(highpop - idealDistrictPop), Math.abs(lowpop - idealDistrictPop));

		System.out.println(new StringBuilder("low: ").append(lowpop).append(delimiter).append("high: ").append(highpop).append(delimiter).append("maxdev: ").append(maxdev).toString());

		// allCountiesNoZero lists every unit from 1 upward in order, which fixes the line order of
		// the written assignment file.
		writeOutput(allCountiesNoZero, plan, simFolder);
	}

	/**
	 * Adds the edge weight for each neighbour pair whose first unit is in district1 and second
	 * unit is in district2, looking it up in that direction as "a_b".
	 */
	private double sumEdgeScores(ArrayList district1, ArrayList district2, ArrayList adjacencies)
	{
		double sumCutScore = new Double(0.0D);

		for (int i = 0; i < district1.size(); i++)
		{
			int county1 = ((Integer)district1.get(i)).intValue();
			ArrayList neighbors = (ArrayList)adjacencies.get(county1);

			for (int j = 0; j < neighbors.size(); j++)
			{
				int neighbor = ((Integer)neighbors.get(j)).intValue();

				if (district2.contains(Integer.valueOf(neighbor)))
				{
					String key = new StringBuilder(String.valueOf(county1)).append("_").append(neighbor).toString();
					// A missing key unboxes null and throws.
					double edgeScore = ((Double)edgeScores.get(key)).doubleValue();
					sumCutScore += edgeScore;
				}
			}
		}
		return sumCutScore;
	}

	/**
	 * Saves the plan in a folder named from its total cut weight, keeping at most simulationCount
	 * stored plans and preferring lower weights.
	 */
	private void writeOutput(ArrayList units, HashMap assignment, File simrunfolder)
	{
		System.out.println(new StringBuilder("OUTPUT simfolder: ").append(simrunfolder).toString());

		// Total cut weight of the whole plan; the stored folder name encodes it.
		double score = sumCutScores(units, assignment);

		File[] listOfFiles = simrunfolder.listFiles();

		// Tracks the stored entry with the highest score above the new one; starting from score
		// means only worse entries qualify.
		String minScoreFileName = "";
		double minScore = score;
		for (int i = 0; i < listOfFiles.length; i++) {
			String filename = listOfFiles[i].getName();

			// Every entry name in the run folder must parse as a number, the digits of its score
			// divided by 10000 (see below), or this throws.
			Double fileScore = Double.parseDouble((filename.contains(".") ? "" : "0.") + filename) * 10000;
			if (fileScore.doubleValue() > minScore) {
				minScore = fileScore.doubleValue();
				minScoreFileName = filename;
			}
			// A stored entry with exactly this score counts as already stored, so nothing is
			// written.
			if (Double.parseDouble((filename.contains(".") ? "" : "0.") + filename) == score / 10000) {
				return;
			}
		}

		// Writes when a worse entry exists or the folder is not yet full.
		if ((minScoreFileName.length() > 0) || (listOfFiles.length < simulationCount))
		{
			// Folder name from the score: 1234.5 / 10000 = 0.12345, and dropping the first two
			// characters "0." leaves "12345". From 10000 up it is kept whole, e.g. "1.23456".
			String filename4 = Double.toString(score / new Double(10000.0D).doubleValue());

			if (filename4.startsWith("0.")) filename4 = filename4.substring(2, filename4.length());

			File finalscorefolder = new File(simrunfolder, filename4);
			finalscorefolder.mkdir();
			System.out.println(new StringBuilder("finalsimfolder: ").append(finalscorefolder).toString());

			File passfile = new File(finalscorefolder, "ass.txt");

			// createEmptyFile truncates any existing ass.txt, so the appends below start from an
			// empty file.
			createEmptyFile(passfile);

			// A second, empty file whose name is the full score.
			File passfile2 = new File(finalscorefolder, Double.toString(score));

			createEmptyFile(passfile2);
			// One line per unit, in the order of units, holding its part number; the file is
			// reopened in append mode for each line.
			for (int j = 0; j < units.size(); j++) {
				String line = Integer.toString(((Integer)assignment.get(Integer.valueOf(((Integer)units.get(j))
					.intValue()))).intValue());
				File f = passfile;
				try {
					BufferedWriter out = new BufferedWriter(new FileWriter(f, true));
					out.write(line);
					out.newLine();
					out.close();
				} catch (IOException e) {
					System.out.println("An I/O exception has occurred");
					System.out.println(new StringBuilder("couldn't write to: ").append(f).toString());
				}
			}
		}

		// When the folder was already full, the worse entry found above is deleted, so the count
		// stays at the limit.
		if ((minScoreFileName.length() > 0) && (listOfFiles.length >= simulationCount))
		{
			File removeFile = new File(simrunfolder, minScoreFileName);
			deleteRecursively(removeFile);
		}
	}

	/**
	 * Deletes children before the folder itself; listFiles gives null for a plain file, which is
	 * then deleted directly. A failed delete is ignored.
	 */
	private void deleteRecursively(File filepath)
	{
		File[] contents = filepath.listFiles();
		if (contents != null) {
			File[] arrayOfFile1;
			int j = (arrayOfFile1 = contents).length;
			for (int i = 0; i < j; i++) {
				File f = arrayOfFile1[i];
				deleteRecursively(f);
			}
		}
		filepath.delete();
	}

	/**
	 * Adds edge weights for every unit and each neighbour in a different part, so each cut pair
	 * counts once from each end, under "a_b" and under "b_a". Every neighbour needs an entry in
	 * plan, or the unboxing throws.
	 */
	private double sumCutScores(ArrayList units, HashMap plan)
	{
		double sumCutScore = new Double(0.0D);
		for (int i = 0; i < units.size(); i++) {
			int county1 = ((Integer)units.get(i)).intValue();
			int party1 = ((Integer)plan.get(Integer.valueOf(county1))).intValue();
			ArrayList neighborhood = (ArrayList)neighbors.get(county1);
			for (int j = 0; j < neighborhood.size(); j++) {
				int county2 = ((Integer)neighborhood.get(j)).intValue();
				int party2 = ((Integer)plan.get(Integer.valueOf(county2))).intValue();
				if (party1 != party2) {
					String key = new StringBuilder(String.valueOf(county1)).append("_").append(county2).toString();
					double edgeScore = ((Double)edgeScores.get(key)).doubleValue();
					sumCutScore += edgeScore;
				}
			}
		}
		return sumCutScore;
	}

	/**
	 * Sums pops at each listed unit number; a unit listed twice counts twice.
	 */
	private static int sumPopulation(ArrayList counties, ArrayList pops)
	{
		int sumPop = 0;
		for (int i = 0; i < counties.size(); i++) {
			sumPop += ((Integer)pops.get(((Integer)counties.get(i)).intValue())).intValue();
		}

		return sumPop;
	}

	// Breadth-first walk from firstn; returns the last unit reached, or -1 if not all units are reachable.
	private int findReachableUnit(int firstn, ArrayList parentNodeNums)
	{
		ArrayList temp1 = new ArrayList();
		int fluxn = 0;
		temp1.add(Integer.valueOf(firstn));

		// Stays -1 if the walk adds nothing, for example when parentNodeNums holds only firstn.
		fluxn = -1;
		int currentnode = 0;
		// Stops as soon as the walk holds as many units as the list and returns the last unit
		// added; firstn must itself be in the list for this count to mean every unit was reached.
		while (temp1.size() < parentNodeNums.size()) {
			// The queue ran out before covering the list, so the units are not all connected.
			if (currentnode >= temp1.size()) {
				return -1;
			}

			int neighbor = ((Integer)temp1.get(currentnode)).intValue();
			currentnode++;

			ArrayList siblings = (ArrayList)neighbors.get(neighbor);

			for (int i = 0; i < siblings.size(); i++) {
				int aneighbor = ((Integer)siblings.get(i)).intValue();
				if ((temp1.contains(Integer.valueOf(aneighbor))) || (!parentNodeNums.contains(Integer.valueOf(aneighbor))))
					continue;
				temp1.add(Integer.valueOf(aneighbor));
				fluxn = aneighbor;
			}

		}

		return fluxn;
	}

	/**
	 * Depth-first walk inside the region from its first unit; true when it reaches as many units
	 * as the region lists. An empty region counts as connected, and a unit listed twice makes the
	 * counts differ, giving false.
	 */
	private static boolean isContiguous(ArrayList locregionlist, ArrayList adjlist)
	{
		boolean typeb = true;
		if (locregionlist.size() <= 0) {
			return true;
		}
		ArrayList coveredregion = new ArrayList();
		int firstNodeNum = ((Integer)locregionlist.get(0)).intValue();
		coveredregion.add(Integer.valueOf(firstNodeNum));

		ArrayList firstNodeAdjlist = (ArrayList)adjlist.get(firstNodeNum);
		ArrayList frontierlist = new ArrayList();
		for (int i = 0; i < firstNodeAdjlist.size(); i++) {
			int next = ((Integer)firstNodeAdjlist.get(i)).intValue();

			if (locregionlist.contains(Integer.valueOf(next)))
			{
				frontierlist.add(Integer.valueOf(next));
			}
		}
		while (frontierlist.size() > 0) {
			// The frontier works as a stack, taking from its end.
			int testnode = ((Integer)frontierlist.get(frontierlist.size() - 1)).intValue();
			frontierlist.remove(frontierlist.size() - 1);

			if (!coveredregion.contains(Integer.valueOf(testnode))) {
				coveredregion.add(Integer.valueOf(testnode));
			}
			ArrayList nodesAdjlist = (ArrayList)adjlist.get(testnode);
			for (int i = 0; i < nodesAdjlist.size(); i++) {
				int adjnode = ((Integer)nodesAdjlist.get(i)).intValue();
				// Skips units already queued, already covered or outside the region.
				if ((frontierlist.contains(Integer.valueOf(adjnode))) ||
						(coveredregion.contains(Integer.valueOf(adjnode))) || (!locregionlist.contains(Integer.valueOf(adjnode)))) continue;
				frontierlist.add(Integer.valueOf(adjnode));
			}

		}

		if (coveredregion.size() != locregionlist.size()) {
			typeb = false;
		}
		return typeb;
	}

	/**
	 * Clears and refills the per-unit lists from three tab-separated files. touches_java.txt holds
	 * a unit key and then neighbour numbers; lengths_java.txt holds the matching edge weights in
	 * the same order; votes_java.txt holds a header row and then one attribute row per unit.
	 */
	private void loadDataFolder(File simFolder)
	{
		new ArrayList();

		System.out.println(new StringBuilder("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: ").append(simFolder.toString()).toString());

		HashMap node_neighbors = new HashMap();

		File touchfile = new File(simFolder, "touches_java.txt");
		File lengthfile = new File(simFolder, "lengths_java.txt");
		File streamfile = new File(simFolder, "votes_java.txt");


		populations.clear();
		countyIds.clear();
		neighbors.clear();
		minLatitudes.clear();
		minLongitudes.clear();
		maxLatitudes.clear();
		maxLongitudes.clear();
		unitIds.clear();

		// Null at index 0 so unit numbers start at 1 in every list.
		populations.add(null);
		countyIds.add(null);
		neighbors.add(null);
		minLatitudes.add(null);
		minLongitudes.add(null);
		maxLatitudes.add(null);
		maxLongitudes.add(null);
		unitIds.add(null);

		// readLines gives an empty list when a file cannot be read, so a missing votes file fails
		// at the header lookup below.
		ArrayList streams = readLines(streamfile);

		ArrayList touches = readLines(touchfile);

		ArrayList lengths = readLines(lengthfile);


		// Column positions by header name. The columns rownumber, TotPop, cty, IDs, minlat,
		// maxlat, minlon and maxlon must exist, or their lookups unbox null.
		HashMap headerIdx = parseHeaderIndex((String)streams.get(0));

		ArrayList nodeKeyList = new ArrayList();

		// Rows are matched by position: unit i+1 takes touches line i, lengths line i and votes
		// row i+1, so lengths and votes need at least as many lines as touches.
		for (int i = 0; i < touches.size(); i++)
		{
			String edges = (String)touches.get(i);
			String lens = (String)lengths.get(i);
			String stream = (String)streams.get(i + 1);



			int nodekey = Integer.parseInt(getField(edges, 0));
			nodeKeyList.add(Integer.valueOf(nodekey));

			// Fields from 1 onward are neighbour numbers; 999 caps how many are read.
			ArrayList nodeneighbors = parseIntList(getFieldList(edges, 1, 999));
			neighbors.add(nodeneighbors);

			for (int l = 0; l < nodeneighbors.size(); l++) {
				int neighborIndex = ((Integer)nodeneighbors.get(l)).intValue();
				// Weight l+1 of the lengths line belongs to neighbour l of the touches line. The
				// key uses the line position i+1, not the key in field 0.
				String edgeKey = new StringBuilder(String.valueOf(i + 1)).append("_").append(neighborIndex).toString();
				double edgeScore = Double.parseDouble(getField(lens, l + 1));

				edgeScores.put(edgeKey, Double.valueOf(edgeScore));
			}

			String dem = getField(stream, ((Integer)headerIdx.get("rownumber")).intValue());


			String totalpop = getField(stream, ((Integer)headerIdx.get("TotPop")).intValue());
			if (totalpop.equals("NA")) {
				totalpop = "0";
			}
			populations.add(Integer.valueOf(Integer.parseInt(totalpop)));
			String countyid = getField(stream, ((Integer)headerIdx.get("cty")).intValue());
			countyIds.add(Integer.valueOf(Integer.parseInt(countyid)));
			String unitid = getField(stream, ((Integer)headerIdx.get("IDs")).intValue());
			unitIds.add(unitid);

			double minlat = Double.parseDouble(getField(stream, ((Integer)headerIdx.get("minlat")).intValue()));
			minLatitudes.add(Double.valueOf(minlat));
			double maxlat = Double.parseDouble(getField(stream, ((Integer)headerIdx.get("maxlat")).intValue()));
			maxLatitudes.add(Double.valueOf(maxlat));
			double minlon = Double.parseDouble(getField(stream, ((Integer)headerIdx.get("minlon")).intValue()));
			minLongitudes.add(Double.valueOf(minlon));
			double maxlon = Double.parseDouble(getField(stream, ((Integer)headerIdx.get("maxlon")).intValue()));
			maxLongitudes.add(Double.valueOf(maxlon));
		}

		System.out.println("==============FINISHED FILE READING ==============");

		countyList.clear();
		countyCounts.clear();
		countyIndexList.clear();
		countyIndexMap.clear();
		unitsByCounty.clear();

		// Groups units by county, using the field-0 keys as indexes into countyIds; each key picks
		// the county stored at that position.
		for (int i = 0; i < nodeKeyList.size(); i++) {
			int nodeindex = ((Integer)nodeKeyList.get(i)).intValue();
			int county = ((Integer)countyIds.get(nodeindex)).intValue();
			if (!countyList.contains(Integer.valueOf(county))) {
				countyList.add(Integer.valueOf(county));
				countyCounts.put(Integer.valueOf(county), Integer.valueOf(0));
			}
			countyCounts.put(Integer.valueOf(county), Integer.valueOf(((Integer)countyCounts.get(Integer.valueOf(county))).intValue() + 1));
			if (!unitsByCounty.containsKey(Integer.valueOf(county))) {
				unitsByCounty.put(Integer.valueOf(county), new ArrayList());
			}
			ArrayList nodeList = (ArrayList)unitsByCounty.get(Integer.valueOf(county));
			nodeList.add(Integer.valueOf(nodeindex));
			unitsByCounty.put(Integer.valueOf(county), nodeList);
		}
	}

	/**
	 * Returns all lines in order; an IOException is swallowed and the lines read so far are
	 * returned.
	 */
	private static ArrayList readLines(File streamfile)
	{
		ArrayList lines = new ArrayList();
		try (BufferedReader br = new BufferedReader(new FileReader(streamfile))) {
			String line;
			while ((line = br.readLine()) != null)
			{
				lines.add(line);
			}
		}
		catch (IOException e) {}

		return lines;
	}

	/**
	 * Splits on the tab and parses each piece; "3", "5" and "8" joined by tabs give [3, 5, 8]. An
	 * empty input gives an empty list, and a trailing tab adds no element.
	 */
	private ArrayList parseIntList(String input)
	{
		int breakpoint = 0;
		ArrayList ints = new ArrayList();


		while (input.length() > 0) {
			String nextInt = input;
			if ((breakpoint = input.indexOf(delimiter)) > 0) {
				nextInt = input.substring(0, breakpoint);
				input = input.substring(breakpoint + 1);
			}
			else {
				input = "";
			}
			ints.add(Integer.valueOf(Integer.parseInt(nextInt)));
		}

		return ints;
	}

	/**
	 * Returns field pos (counted from 0) of a tab-separated line, with double quotes removed;
	 * field 2 of a, b and "c" joined by tabs is c. A missing field gives an empty string.
	 */
	private String getField(String input, int pos)
	{
		String output = "";
		int startpos = 0;
		int i = 0;
		while (i < input.length()) {
			if (input.charAt(i) != delimiter) {
				if ((startpos == pos) && (input.charAt(i) != '"'))
				{
					output = output + input.charAt(i);
				}
			}
			else
			{
				startpos++;
			}
			i++;
		}

		return output;
	}

	/**
	 * Maps each tab-separated header name to its column, counted from 0. A repeated name keeps its
	 * last position, and quotes stay part of the name.
	 */
	private HashMap parseHeaderIndex(String input)
	{
		HashMap headerIdx = new HashMap();
		String nextField; String cumulativetext = nextField = input; int fieldPos = 0;
		while (cumulativetext.length() > 0) {
			int breakpoint = 0;
			// Because the test is >= 0, an empty field between two tabs is recorded under the
			// empty name.
			if ((breakpoint = cumulativetext.indexOf(delimiter)) >= 0) {
				nextField = cumulativetext.substring(0, breakpoint);
				cumulativetext = cumulativetext.substring(breakpoint + 1);
			}
			else {
				nextField = cumulativetext;
				cumulativetext = "";
			}
			headerIdx.put(nextField, Integer.valueOf(fieldPos));
			fieldPos++;
		}
		return headerIdx;
	}

	/**
	 * Returns fields 1 through listMax of the line, rejoined with tabs and with quotes removed; 7,
	 * 3 and 5 joined by tabs give 3 and 5 joined by a tab. Field 0 is always left out.
	 */
	private String getFieldList(String input, int pos, int listMax)
	{
		String output = "";
		int startpos = 0;
		int i = 0;
		while (i < input.length()) {
			if (input.charAt(i) == delimiter) {
				startpos++;
				if (startpos > listMax) {
					break;
				}
				// A tab goes in before each field after the first kept one, so the output has no
				// leading tab.
				if (startpos > 1)
					output = output + delimiter;
			}
			else if ((startpos > 0) && (startpos <= listMax) &&
					(input.charAt(i) != '"')) {
				output = output + input.charAt(i);
			}

			i++;
		}

		return output;
	}

	/**
	 * Leaves myfile existing and empty: createNewFile makes it if absent, and opening a FileWriter
	 * without append truncates any content. Errors from the first step are ignored.
	 */
	private static void createEmptyFile(File myfile)
	{
		try
		{
			myfile.createNewFile();
		}
		catch (IOException e)
		{
		}

		ArrayList mylines = new ArrayList();
		try
		{
			PrintWriter out = new PrintWriter(new FileWriter(myfile));
			for (int i = 0; i < mylines.size(); i++) {
				out.println((String)mylines.get(i));
			}
			out.close();
		} catch (IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println(new StringBuilder("couldn't createnewfile: ").append(myfile).toString());
		}
	}
}
