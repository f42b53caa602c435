/*
 * Splits a state's units into 105 contiguous districts by recursive bisection and writes the
 * resulting assignment to a folder named after its quality. main loops forever: it reads a
 * district count from a random folder's s.txt. When the output folder still has room, it loads the
 * adjacency, border length, population and county tables from the AL folder into the instance
 * lists, then calls splitStatewide. Those lists share index positions, with slot 0 unused, and
 * every splitting helper reads them, so loadTouchFiles must run before any split. splitStatewide
 * halves one district slot at a time, scoring candidate halves from growSingleSplit or
 * growPairSplit by shared border length and population deviation, then passes the final map to
 * writeSplitOutput.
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

public class test_MakeSplit_backup7 {

	/**
	 * Population per unit, indexed by unit number from 1; slot 0 holds null, so loops over units
	 * start at 1.
	 */
	private ArrayList populations = new ArrayList();
	/**
	 * County number per unit, with the same indexing as populations.
	 */
	private ArrayList ctys = new ArrayList();
	/**
	 * Text of the IDs column per unit, with the same indexing.
	 */
	private ArrayList ids = new ArrayList();
	/**
	 * District count read from s.txt in main; it is only compared with the output folder's entry
	 * count, while the split itself uses 105.
	 */
	private int M_ndist;
	private ArrayList ctyList = new ArrayList();
	/**
	 * Statewide number of units in each county, built by loadTouchFiles; countUnderfilled compares
	 * per-district tallies against it.
	 */
	private HashMap ctyCounts = new HashMap();
	private ArrayList unusedList = new ArrayList();
	private HashMap unusedMap = new HashMap();
	/**
	 * Maps a county number to the unit IDs listed for it, filled in loadTouchFiles.
	 */
	private HashMap ctyMembers = new HashMap();
	/**
	 * Border length keyed as a_b, for unit a and a neighbour b listed in a's row of the touch and
	 * length files.
	 */
	private HashMap pairLengths = new HashMap();
	/**
	 * Neighbour unit numbers per unit, with the same indexing as populations.
	 */
	private ArrayList neighbors = new ArrayList();
	private ArrayList minLats = new ArrayList();
	private ArrayList maxLats = new ArrayList();
	private ArrayList minLons = new ArrayList();
	private ArrayList maxLons = new ArrayList();
	/**
	 * Folder read by loadTouchFiles; main reassigns it before each run.
	 */
	private File outDir;
	private char sep = '\t'; // TAB delimited format

	public static void main(String[] args) {
		test_MakeSplit_backup7 r = new test_MakeSplit_backup7();
		Random rnd = new Random();
		// Switches to the second base folder only when it exists.
		File baseFolder = new File("/home/simuser/Dropbox/");
		if (new File("C:/Research/Dropbox/").exists()) {
			baseFolder = new File("C:/Research/Dropbox/");
		}

		File[] simFolders = new File(baseFolder + "/FairVote4/").listFiles();

		int trysNoGO = 0;
		while (true) {

			// Random subfolder; only its s.txt is used here, to get the district count.
			r.outDir = new File(baseFolder + "/FairVote4/" + simFolders[rnd.nextInt(simFolders.length)].getName());
			File mapFile = new File(r.outDir, "s.txt");
			if (mapFile.exists()) {

				ArrayList lines = readLines(mapFile);
				// Picks a random line from index 2 on, skipping the first two; s.txt needs at
				// least three lines, or nextInt throws on a non-positive bound.
				int linePick = rnd.nextInt(lines.size() - 2) + 2;

				r.getField((String) lines.get(linePick), 0);

				// Data and output both come from the AL folder, whichever subfolder was picked
				// above.
				r.outDir = new File(baseFolder + "/FairVote4/AL");
				r.M_ndist = Integer.parseInt(r.getField((String) lines.get(linePick), 3));
				int iter = 105;
				File outPutFolder = new File(r.outDir, "sim" + iter);
				// mkdir leaves an existing folder in place, so its earlier outputs count in
				// simFiles below.
				outPutFolder.mkdir();

				File[] simFiles = outPutFolder.listFiles();

				// Runs only when the output folder holds fewer entries than the district count, or
				// after ten refused picks.
				if (simFiles.length < r.M_ndist || trysNoGO > 9) {
					trysNoGO = 0;
					// Reloads every unit table before each split, since the split reads them
					// throughout.
					r.loadTouchFiles(r.outDir);

					r.splitStatewide(iter, outPutFolder);
				} else {
					trysNoGO++;
				}

			}

		}
	}

	public test_MakeSplit_backup7() {
	}

	/**
	 * Builds the district map by recursive bisection. Slot 1 starts with every unit and a count of
	 * 105. While a slot's count exceeds one, it is cut into halves sized floor(n/2) and the rest:
	 * the first half stays in the slot and the second becomes a new slot at the end. Returns
	 * early, writing nothing, when an accepted half misses its population band.
	 */
	private void splitStatewide(int Iter, File simFolder) {
		System.out.println("Starting PART " + 1 + "...");
		long starTime = new Date().getTime();

		HashMap unitDistrict = new HashMap();
		ArrayList unitsUnassigned = new ArrayList();
		int totalstate = 0;
		// Units are numbered from 1 because index 0 of populations is padding.
		for (int i = 1; i < populations.size(); i++) {
			int pop1 = ((Integer) (populations.get(i)));
			totalstate += pop1;
			unitsUnassigned.add(i);
		}

		System.out.println("STATEWIDE pop: " + totalstate);
		// Ideal size of one of the 105 districts; for example, a total of 1,050,000 gives 10,000.
		double IdealDistrictPop = new Double(totalstate)
				/ new Double(105);
		System.out.println("IdealDistrictPop: " + IdealDistrictPop);
		// Snapshot of every unit in order; the output writes one district per entry, in this
		// order.
		ArrayList unassigned_orig = (ArrayList) (unitsUnassigned.clone());

		// d maps a slot index to its units. DMnDist.get(k) is how many final districts slot k must
		// still become, with index 0 as padding so that slot numbers match list positions.
		HashMap d = new HashMap();
		d.put(1, ((ArrayList) unitsUnassigned));

		// Index 0 is unused; slots 1 to 105 hold district totals, which are recomputed after the
		// loop.
		int[] Dpop = new int[106];

		Dpop[1] = totalstate;
		for (int i = 2; i <= 105; i++) {
			Dpop[i] = 0;
		}

		ArrayList DMnDist = new ArrayList();
		DMnDist.add(0);
		DMnDist.add(105);

		for (int i = 1; i < populations.size(); i++) {
			// Every unit starts in slot 1.
			unitDistrict.put(i, 1);
		}

		d.put(1, (ArrayList) unitsUnassigned.clone());
		// a round is repeated until its district count is down to one
		int round = 1;
		while (round <= 105) {

			System.out.println("round: " + round);
			if (((Integer) (DMnDist.get(round))) > 1) {

				// For example, a count of 105 gives Dsplit1 = 52 and Dsplit2 = 53. Slot 1 keeps
				// the 52 share and slot 2 gets the 53 share, then slot 1 is split again into 26
				// and 26, with the second 26 going to slot 3.
				int Dsplit1 = (new Double(Math.floor(new Double(
						(Integer) DMnDist.get(round)).doubleValue()
						/ new Double(2).doubleValue()))).intValue();
				int Dsplit2 = ((Integer) (DMnDist.get(round))) - Dsplit1;

				ArrayList unassigned = (ArrayList) (((ArrayList) d
						.get(round)).clone());

				// Share of the slot's population the first half should hold, taken from the
				// district counts rather than from the ideal size.
				double targetParLen = new Double(Dsplit1)
						/ new Double(((Integer) (DMnDist.get(round))));

				double targetPopSplit1 = (targetParLen)
						* (sumPopulation(unassigned, populations));
				double targetPopSplit2 = new Double(Dsplit2)
						/ new Double(((Integer) (DMnDist.get(round))))
						* (sumPopulation(unassigned, populations));
				int tries = 0;
				int stage = 1;
				int successfulTries = 0;
				// A lower score is better. It is the shared border length, plus the population
				// deviation whenever that deviation exceeds 100.
				double BESTscore = new Double(9999999);

				ArrayList BESTsplit = null;
				double GeneralBestPopDev = new Double(999999);
				while (true) {
					tries++;
					// Stage 2 starts only if the first 1000 tries produced no best split;
					// growSingleSplit returns null when the leftover units are disconnected.
					if (tries == 1001 && BESTsplit == null) {
						System.out.println(" 1000 unsuccessful tries...STAGE 2:");
						stage = 2;
					}
					ArrayList split = null;
					if (stage == 1) {
						// Each call gets its own copy of the pool, because the growers remove
						// units from the list they are given.
						split = growSingleSplit(
								targetPopSplit1,
										(ArrayList) unassigned
										.clone());
					} else {
						// Grows both halves at once and never returns null.
						split = growPairSplit(targetPopSplit1,
								targetPopSplit2,
										(ArrayList) unassigned
										.clone());
					}
					if (split != null) {
						successfulTries++;
						ArrayList s1 = (ArrayList) split.get(0);
						ArrayList s2 = (ArrayList) split.get(1);
						int ss1Pop = (Integer) split.get(2);
						double splitCompactness = sumPairLengths(s1, s2,
								neighbors);
						double thisPopDev = Math
								.abs(ss1Pop - targetPopSplit1);
						double thisScore = splitCompactness;
						if (thisPopDev > new Double(100)) {
							thisScore += thisPopDev;
						}

						boolean changedSplitChoice = false;
						// Ties in score go to the smaller population deviation.
						if (thisScore < BESTscore
								|| (thisScore == BESTscore && thisPopDev < GeneralBestPopDev)) {
							BESTsplit = (ArrayList) (split.clone());
							GeneralBestPopDev = thisPopDev;
							BESTscore = thisScore;
							changedSplitChoice = true;

						}
						if (stage == 1) {
							System.out
									.println(" OUTCOME: stage: "
											+ stage
											+ " tries: "
											+ tries
											+ " pop: "
											+ ss1Pop
											+ " target: "
											+ targetPopSplit1
											+ " popdev: "
											+ thisPopDev
											+ " compactness: "
											+ splitCompactness
											+ " score: "
											+ thisScore);
						}
						if (stage == 2 && changedSplitChoice) {
							System.out
									.println(" OUTCOME: stage: "
											+ stage
											+ " tries: "
											+ tries
											+ " pop: "
											+ ss1Pop
											+ " target: "
											+ targetPopSplit1
											+ " popdev: "
											+ thisPopDev
											+ " compactness: "
											+ splitCompactness
											+ " score: "
											+ thisScore);
						}

						// A split is accepted after more than five successful stage-1 tries, a
						// stage-2 best score under 100, or over 10000 tries. This check only runs
						// after a non-null split.
						if ((successfulTries > 5 && stage == 1)
								|| (BESTscore < new Double(100) && stage == 2)
								|| (tries > 10000)) {
							ArrayList bestS1 = (ArrayList) (BESTsplit.get(0));
							ArrayList bestS2 = (ArrayList) (BESTsplit.get(1));
							int bestSs1Pop = (Integer) (BESTsplit.get(2));

							// Units of the first half get slot round; every other unit of the slot
							// goes to the new slot, whose index is the current DMnDist.size().
							int districtSet = 2;
							for (int ii = 0; ii < unassigned.size(); ii++) {
								int pct = (Integer) (unassigned.get(ii));
								districtSet = DMnDist.size();
								if (bestS1.contains(pct)) {
									districtSet = round;
								}
								;
								unitDistrict.put(pct, districtSet);
							}

							int split1Pop = sumPopulation(bestS1, populations);
							int split2Pop = sumPopulation(bestS2, populations);
							// Accepts only a first half within 3% of Dsplit1 ideal districts; for
							// example, Dsplit1 = 52 with an ideal of 10,000 allows 504,400 to
							// 535,600. Otherwise the whole run is abandoned with no output.
							if ((split1Pop > new Double(1.03)
									* (new Double(Dsplit1) * IdealDistrictPop))
									|| (split1Pop < new Double(0.97)
											* (new Double(Dsplit1) * IdealDistrictPop))) {
								return;
							} else {
								System.out
										.println("part1prop target: "
												+ targetParLen
												+ sep
												+ " Actual target: "
												+ new Double(split1Pop)
														.doubleValue()
												/ new Double(
														(split1Pop + split2Pop))
														.doubleValue() + sep
												+ "Deviation: "
												+ (split1Pop - targetPopSplit1));
							}

							System.out.println("FINAL CHOSEN SPLIT: pop: "
									+ bestSs1Pop + " target: "
									+ targetPopSplit1 + " Deviation: "
									+ (split1Pop - targetPopSplit1)
									+ " Compactness: "
									+ sumPairLengths(bestS1, bestS2, neighbors));

							// The new slot goes in at index DMnDist.size(), matching the index
							// given to its units above, so this put must come before the add
							// below.
							d.put(round, (ArrayList) bestS1.clone());
							d.put(DMnDist.size(),
									(ArrayList) bestS2.clone());
							DMnDist.set(round, Dsplit1);
							DMnDist.add(Dsplit2);

							break;
						}
					}
				}

			} else {
				round++;
			}
			System.out.println(DMnDist);
			;
			;
		}

		System.out.println("Preliminary Population Calculations");
		double maxdev = 0;
		int prelimcount = 0;
		// prelimcount is cumulative: each printed line shows the running total of partly covered
		// counties, and the final total goes to writeSplitOutput.
		for (int i = 1; i <= 105; i++) {
			ArrayList districtList = (ArrayList) (d.get(i));
			Dpop[i] = sumPopulation(districtList, populations);
			prelimcount += countUnderfilled(districtList);
			// maxdev ends as the largest absolute deviation from the ideal over all 105 districts.
			double popdev = Math.abs(Dpop[i] - IdealDistrictPop);
			if (popdev > maxdev) {
				maxdev = popdev;
			}
			;
			System.out.println(Integer.toString(i)
					+ sep
					+ Integer.toString(prelimcount)
					+ sep
					+ Integer.toString(Dpop[i])
					+ sep
					+ Double.toString((Dpop[i] - IdealDistrictPop))
					+ sep
					+ Double.toString(popdev));
		}

		writeSplitOutput(IdealDistrictPop, maxdev, prelimcount, unassigned_orig,
				unitDistrict, simFolder);

	}

	/**
	 * Counts counties that this unit list covers only in part. It tallies units per county in the
	 * list and compares each tally with the statewide count in the field ctyCounts, which the
	 * local of the same name shadows. For example, a county with 8 units statewide and 3 here
	 * counts once.
	 */
	private int countUnderfilled(ArrayList units) {
		ArrayList ctyList = new ArrayList();
		HashMap ctyCounts = new HashMap();
		int underfilledCounties = 0;

		for (int i = 0; i < units.size(); i++) {
			int pct = (Integer) (units.get(i));
			int cty = (Integer) (ctys.get(pct));
			if (ctyList.contains(cty) == false) {
				ctyList.add(cty);
				ctyCounts.put(cty, 0);
			}
			ctyCounts.put(cty, ((Integer) (ctyCounts.get(cty))) + 1);
		}

		// count counties only partly contained in these units
		for (int i = 0; i < ctyList.size(); i++) {
			int cty = (Integer) (ctyList.get(i));
			int thisCount = (Integer) (ctyCounts.get(cty));
			if (thisCount < ((Integer) (this.ctyCounts.get(cty)))) {
				underfilledCounties++;
			}
		}

		return underfilledCounties;
	}

	/**
	 * Grows two halves from two random seed units until the pool is empty, each step extending
	 * whichever half is less filled relative to its own target. Frontier lists are taken first in,
	 * first out, and may hold duplicates or units already taken; those are dropped when reached.
	 * Returns the first half, the second half and the first half's population.
	 */
	private ArrayList growPairSplit(double targetPopSplit1,
			double targetPopSplit2, ArrayList unassigned) {
		ArrayList unassigned_orig = (ArrayList) (unassigned.clone());

		Random rnd = new Random();
		ArrayList split1 = new ArrayList();
		ArrayList split2 = new ArrayList();

		int lastpct = (Integer) (unassigned.get(rnd.nextInt(unassigned.size())));
		split1.add(lastpct);

		int ss1Pop = (Integer) (populations.get(lastpct));
		unassigned.remove((Object) lastpct);

		// Fill ratio; for example, 30,000 against a target of 120,000 gives 0.25.
		double fillPropD1 = new Double(ss1Pop) / targetPopSplit1;

		ArrayList growthPD1 = new ArrayList();
		ArrayList nbList = (ArrayList) (neighbors.get(lastpct));
		for (int i = 0; i < nbList.size(); i++) {
			int nb = (Integer) (nbList.get(i));
			if (unassigned.contains(nb)) {
				growthPD1.add(nb);
			}
		}

		lastpct = (Integer) (unassigned.get(rnd.nextInt(unassigned.size())));
		split2.add(lastpct);
		int split2Pop = (Integer) (populations.get(lastpct));
		unassigned.remove((Object) lastpct);
		double fillPropD2 = new Double(split2Pop) / targetPopSplit2;
		ArrayList growthPD2 = new ArrayList();
		nbList = (ArrayList) (neighbors.get(lastpct));
		for (int i = 0; i < nbList.size(); i++) {
			int nb = (Integer) (nbList.get(i));
			if (unassigned.contains(nb)) {
				growthPD2.add(nb);
			}
		}

		while (true) {
			if (unassigned.size() <= 0) {
				break;
			}

			int dID = 1;
			// Picks half 2 when half 1 is fuller or has no frontier; the next test overrides this
			// to half 1 when half 2's frontier is empty.
			if (fillPropD1 > fillPropD2 || growthPD1.size() == 0) {
				dID = 2;
			}
			if (growthPD2.size() == 0) {
				dID = 1;
			}
			if (dID == 1) {
				int pct = (Integer) (growthPD1.get(0));
				// A frontier entry may have been taken by either half since it was queued, so it
				// is checked before use.
				if (split2.contains(pct) == false && unassigned.contains(pct)) {
					unassigned.remove((Object) pct);
					split1.add(pct);
					ss1Pop += (Integer) (populations.get(pct));

					fillPropD1 = new Double(ss1Pop) / targetPopSplit1;

					nbList = (ArrayList) (neighbors.get(pct));

					for (int i = 0; i < nbList.size(); i++) {
						int nb = (Integer) (nbList.get(i));
						if (unassigned.contains(nb) && split2.contains(nb) == false) {
							growthPD1.add(nb);
						}
					}

				} else {
					growthPD1.remove((Object) pct);
					// remove offending node from growthPD1;

				}
			} else {
				int pct = (Integer) (growthPD2.get(0));
				if (split1.contains(pct) == false && unassigned.contains(pct)) {
					unassigned.remove((Object) pct);
					split2.add(pct);
					split2Pop += (Integer) (populations.get(pct));

					fillPropD2 = new Double(split2Pop) / targetPopSplit2;
					nbList = (ArrayList) (neighbors.get(pct));
					for (int i = 0; i < nbList.size(); i++) {
						int nb = (Integer) (nbList.get(i));
						if (unassigned.contains(nb) && split1.contains(nb) == false) {
							growthPD2.add(nb);
						}
					}

				} else {
					growthPD2.remove((Object) pct);
					;
					// remove offending node from growthPD2;

				}
			}

		}
		ArrayList BESTsplit = new ArrayList();
		BESTsplit.add((ArrayList) (split1.clone()));
		BESTsplit.add((ArrayList) (split2.clone()));
		BESTsplit.add(ss1Pop);

		return BESTsplit;
	}

	/**
	 * Grows one half from a random seed until its population reaches the target, then trades units
	 * of one county across the boundary to move closer to the target. Returns null if the leftover
	 * units are not connected; otherwise returns the best half, the leftover units and the half's
	 * population.
	 */
	private ArrayList growSingleSplit(double targetPopSplit1, ArrayList unassigned) {
		ArrayList unassigned_orig = (ArrayList) (unassigned.clone());

		Random rnd = new Random();
		ArrayList split1 = new ArrayList();
		ArrayList split1Ctys = new ArrayList();
		split1Ctys.clear();

		int lastpct = (Integer) (unassigned.get(rnd.nextInt(unassigned.size())));
		split1.add(lastpct);
		int ss1Pop = (Integer) (populations.get(lastpct));
		unassigned.remove((Object) lastpct);
		split1Ctys.add((Integer) ((Integer) ctys.get(lastpct)));
		// Starts as the seed's county, so trading uses that county while the half never leaves
		// it.
		int ctyWithMostRecentlyAddedPct = (Integer) ctys.get(lastpct); // county most recently entered by split1

		ArrayList growthPD1 = new ArrayList();
		growthPD1.clear();
		ArrayList nbList = (ArrayList) (neighbors.get(lastpct));
		for (int i = 0; i < nbList.size(); i++) {
			int nb = (Integer) (nbList.get(i));
			if (unassigned.contains(nb)) {
				growthPD1.add(nb);
			}
		}

		// The half stays connected while growing, because each unit comes from the frontier of
		// units adjacent to it.
		while (ss1Pop < targetPopSplit1) {
			int pct = 0;
			// choose patch from growth patch list (growthPD1), starting with
			// one which is already in split1Ctys (list of this split's counties)
			ArrayList growthPD1SameCty = (ArrayList) (growthPD1.clone());

			while (growthPD1SameCty.size() > 0) {
				pct = (Integer) (growthPD1SameCty.get(0));
				if (split1Ctys.contains((Integer) (ctys.get(pct)))) {
					break;
				} else {
					pct = 0;
					growthPD1SameCty.remove(0);
				}
			}

			// 0 marks that no same-county candidate was found, which works because unit numbers
			// start at 1; a random frontier unit is then used instead.
			if (pct == 0) {
				pct = (Integer) (growthPD1.get(rnd.nextInt(growthPD1.size())));
			}

			if (split1.contains(pct)) {
				System.out.println("WARNING: pct: " + pct + " d1: " + split1.toString());
			}
			split1.add(pct);
			ss1Pop = ss1Pop + (Integer) (populations.get(pct));

			unassigned.remove((Object) pct);
			growthPD1.remove((Object) pct);
			if (split1.contains(pct) && unassigned.contains(pct)) {
				System.out.println("DOUBLE PROBLEM: pct: " + pct + " d1: " + split1.toString()
						+ " unassigned: " + unassigned.toString());

			}
			if (unassigned_orig.contains(pct) == false) {
				System.out.println("FOREIGNER: " + pct + " unassigned_orig: "
						+ unassigned_orig.toString());

			}

			int ctyNum = (Integer) (ctys.get(pct));
			// Only a county new to the half becomes the trading county; re-entering a county
			// already held does not change it.
			if (split1Ctys.contains(ctyNum) == false) {
				split1Ctys.add(ctyNum);
				ctyWithMostRecentlyAddedPct = ctyNum;
			}

			nbList = (ArrayList) (neighbors.get(pct));

			for (int i = 0; i < nbList.size(); i++) {
				int nb = (Integer) (nbList.get(i));
				if (unassigned.contains(nb) && growthPD1.contains(nb) == false) {
					growthPD1.add(nb);
				}
			}
		}

		// Overshooting the target is allowed here, but a disconnected remainder discards the whole
		// attempt.
		if (isConnected(unassigned, neighbors) == false) {
			return null;
		}

		// Candidates for trading are the trading county's units within this call's original pool,
		// on either side of the boundary.
		ArrayList dcty1PctList = new ArrayList();
		for (int i = 0; i < unassigned_orig.size(); i++) {
			int pct = (Integer) (unassigned_orig.get(i));
			if ((Integer) (ctys.get(pct)) == ctyWithMostRecentlyAddedPct) {
				dcty1PctList.add(pct);
			}
		}

		// Each unit of the pool must sit on exactly one side; a mismatch stops the program.
		if (split1.size() + unassigned.size() != unassigned_orig.size()) {

			System.out.println("VERY BAD - d1.size(): " + split1.size() + " unassigned.size(): "
					+ unassigned.size() + " unassigned_orig.size(): " + unassigned_orig.size());
			System.exit(0);
		}

		ArrayList BESTsplit = new ArrayList();
		BESTsplit.add((ArrayList) (split1.clone()));
		BESTsplit.add((ArrayList) (unassigned.clone()));
		BESTsplit.add(ss1Pop);

		int tries = 1;
		double bestPopDev = Math.abs(targetPopSplit1 - ss1Pop);
		// A first attempt within 100 people of the target is returned without trading.
		if (bestPopDev < new Double(100)) {
			return BESTsplit;
		}
		while (true) {
			// At most 199 trades are attempted, or fewer if the county runs out of candidates.
			if (dcty1PctList.size() == 0 || tries >= 200) {

				break;
			}

			// Above target, a county unit is returned to the remainder; below target, one is
			// pulled into the half. Only one trade happens per pass, so the population can step
			// back and forth around the target while only improvements are kept.
			if (ss1Pop > targetPopSplit1) {
				// move one pct from split1 back to unassigned
				ArrayList d1Shuffle = (ArrayList) (dcty1PctList.clone());
				while (true) {
					if (d1Shuffle.size() == 0) {
						// No county unit is left to try on this side, so the best split found so
						// far is returned.
						return BESTsplit;
					}
					int pctr = (Integer) (d1Shuffle.get(rnd.nextInt(d1Shuffle.size())));
					d1Shuffle.remove((Object) pctr);

					// check pctr has neighbors in unassigned
					boolean fnd = false;
					if (split1.contains(pctr) == false) {
						continue;
					}
					;
					ArrayList nl = (ArrayList) (neighbors.get(pctr));
					for (int i = 0; i < nl.size(); i++) {
						if (unassigned.contains((Integer) (nl.get(i)))) {
							fnd = true;
							break;
						}
					}

					// The first candidate on the boundary ends the search, even when the
					// connectivity check refuses the move, so a pass may change nothing.
					if (fnd) {
						// add pctr to unassigned
						// check if split1 would still be connected
						ArrayList s1copy = (ArrayList) (split1.clone());
						s1copy.remove((Object) pctr);
						boolean chB = isConnected(s1copy, neighbors);
						if (chB) {
							unassigned.add(pctr);
							ss1Pop -= (Integer) (populations.get(pctr));

							split1.remove((Object) pctr);
						}
						break;
					} else {
						continue;
					}
				}
			} else {
				// pull one pct from unassigned to split1
				ArrayList d1Shuffle = (ArrayList) (dcty1PctList.clone());
				while (true) {
					if (d1Shuffle.size() == 0) {
						return BESTsplit;
					}
					int pctr = (Integer) (d1Shuffle.get(rnd.nextInt(d1Shuffle.size())));
					d1Shuffle.remove((Object) pctr);

					// check pctr has neighbors in split1
					boolean fnd = false;
					if (unassigned.contains(pctr) == false) {
						continue;
					}
					ArrayList nl = (ArrayList) (neighbors.get(pctr));
					for (int i = 0; i < nl.size(); i++) {
						if (split1.contains((Integer) (nl.get(i)))) {
							fnd = true;
							break;
						}
					}

					// As above, the first boundary candidate ends the search whether or not the
					// remainder stays connected.
					if (fnd) {
						// add pctr to split1
						// check if unassigned would still be connected
						ArrayList ucopy = (ArrayList) (unassigned.clone());
						ucopy.remove((Object) pctr);
						boolean chB = isConnected(ucopy, neighbors);
						if (chB) {
							split1.add(pctr);
							ss1Pop += (Integer) (populations.get(pctr));

							unassigned.remove((Object) pctr);
						}
						break;
					} else {
						continue;
					}
				}
			}

			double currentPopDevs = Math.abs(targetPopSplit1 - ss1Pop);

			tries++;
			// Only a strictly smaller deviation replaces the stored best; the stored lists are
			// copies, so later trades do not alter them.
			if (currentPopDevs < bestPopDev) {
				BESTsplit.clear();
				BESTsplit.add((ArrayList) (split1.clone()));
				BESTsplit.add((ArrayList) (unassigned.clone()));
				BESTsplit.add(ss1Pop);
				bestPopDev = currentPopDevs;

				// test unassigned against d1
				if (split1.size() + unassigned.size() != unassigned_orig.size()) {

					System.out.println("PROBLEM - d1.size(): " + split1.size()
							+ " unassigned.size(): " + unassigned.size() + " unassigned_orig.size(): "
							+ unassigned_orig.size());
					System.exit(0);
				}

			}

		}

		return BESTsplit;
	}

	/**
	 * Sums the border lengths from each unit of the first list to its neighbours in the second
	 * list. This serves as the compactness term, so a shorter shared border scores lower. Each
	 * pair is looked up once, under the key of the first list's unit.
	 */
	private double sumPairLengths(ArrayList split1, ArrayList unassigned,
			ArrayList neighbors) {
		double thisSplitPairLength = new Double(0);
		for (int i = 0; i < split1.size(); i++) {
			int pct = (Integer) (split1.get(i));
			ArrayList nbList = (ArrayList) (neighbors.get(pct));
			for (int j = 0; j < nbList.size(); j++) {
				int nbPatch = (Integer) (nbList.get(j));
				if (unassigned.contains(nbPatch)) {
					String key = Integer.toString(pct) + "_"
							+ Integer.toString(nbPatch);
					thisSplitPairLength += (Double) (pairLengths.get(key));

				}
			}
		}
		return thisSplitPairLength;

	}

	/**
	 * Writes ass.txt, one district number per line in the order of the unit snapshot, into a new
	 * folder named from the split's quality, and creates an empty file named by the total cut
	 * length.
	 */
	private void writeSplitOutput(double IdealDistrictPop, double prelimmaxpopdev,
			int prelimcountspan, ArrayList unassigned_orig, HashMap unitDistrict, File sourceFolder) {
		System.out.println("OUTPUT simfolder: " + sourceFolder);

		double maxPopDeviationThreshold = 0.05;
		double excessPopDeviationThrehold = 2000; // absolute population deviation
													// over which output is not
													// written
		if ((prelimmaxpopdev / IdealDistrictPop) > maxPopDeviationThreshold
				|| prelimmaxpopdev > excessPopDeviationThrehold) {
			return;
		}
		String finalsimfolderString = Double.toString(prelimmaxpopdev / IdealDistrictPop);
		// Takes characters 3 to 5 of the deviation ratio; for example, 0.0123456 gives 123.
		String finalsimfolderStart = finalsimfolderString.substring(3, 6);

		double sumCutLength = sumCutLengths(unassigned_orig, unitDistrict);
		;
		// Total cut length over 10,000; for example, 1234.5678 gives 0.12345678, whose characters
		// 2 to 9 are 12345678.
		finalsimfolderString = Double.toString(sumCutLength / new Double(100 * 100));
		String finalsimfolderEnd = finalsimfolderString.substring(2, 10);

		// Span count padded to three digits; for example, 7 gives 007, so a name looks like
		// 007.123.12345678.
		String finalsimfolderCount = "000" + Integer.toString(prelimcountspan);
		finalsimfolderCount = finalsimfolderCount.substring(finalsimfolderCount.length() - 3,
				finalsimfolderCount.length());

		String SimSplitOutputName = finalsimfolderCount + "." + finalsimfolderStart + "."
				+ finalsimfolderEnd;

		File[] simFolders = sourceFolder.listFiles();

		for (int s = 0; s < simFolders.length; s++) {
			String fname = simFolders[s].getName();
			// A folder with this name already exists, so nothing is written.
			if (fname.equals(SimSplitOutputName)) {
				return;
			}
		}

		File finalsimfolder = new File(sourceFolder, SimSplitOutputName);
		finalsimfolder.mkdir();
		System.out.println("finalsimfolder: " + finalsimfolder);
		File assOut = new File(finalsimfolder, "ass.txt");
		// Created empty so that the appends below start from a zero-length file.
		resetFile(assOut);
		File finalsimfolderFeeleyOut = new File(finalsimfolder,
				Double.toString(sumCutLength));
		resetFile(finalsimfolderFeeleyOut);

		// Every unit in the snapshot has a district in unitDistrict, because splitStatewide
		// assigns slot 1 to all units at the start.
		for (int i = 0; i < unassigned_orig.size(); i++) {
			String districtOut = Integer.toString((Integer) unitDistrict.get((Integer) (unassigned_orig
					.get(i))));
			writeToFile(districtOut, assOut);
		}

		return;
	}

	/**
	 * Adds the border length of every neighbour pair whose units lie in different districts; a
	 * pair listed in both units' rows is counted from each side.
	 */
	private double sumCutLengths(ArrayList unassigned_orig, HashMap d) {
		double sumCutLength = new Double(0);
		for (int i = 0; i < unassigned_orig.size(); i++) {
			int pct1 = (Integer) (unassigned_orig.get(i));
			int dID1 = (Integer) d.get(pct1);
			ArrayList nbList = (ArrayList) (neighbors.get(pct1));
			for (int j = 0; j < nbList.size(); j++) {
				int pct2 = (Integer) (nbList.get(j));
				if (dID1 == (Integer) (d.get(pct2))) {
					continue;
				}
				String key = Integer.toString(pct1) + "_" + Integer.toString(pct2);
				double cutLength = (Double) (pairLengths.get(key));
				sumCutLength += cutLength;
			}
		}
		return sumCutLength;
	}

	/**
	 * Adds the populations of the listed unit numbers; an empty list gives 0.
	 */
	private static int sumPopulation(ArrayList dlist, ArrayList populations) {
		int totalpop = 0;

		for (int i = 0; i < dlist.size(); i++) {
			totalpop += (Integer) (populations.get((Integer) (dlist.get(i))));
		}

		return totalpop;
	}

	/**
	 * Runs a depth-first search over neighbours, restricted to the list and starting at its first
	 * unit. The list is connected when the search reaches as many units as it holds. An empty list
	 * counts as connected, and a list with a repeated unit never does, since the reached list
	 * holds no duplicates.
	 */
	private static boolean isConnected(ArrayList dlist, ArrayList neighbors) {
		boolean connected = true;
		if (dlist.size() <= 0) {
			return true;
		}

		ArrayList dnewlist = new ArrayList();
		int firstPct = (Integer) dlist.get(0);

		dnewlist.add(firstPct);
		ArrayList FringeNodes = (ArrayList) (neighbors.get(firstPct));

		ArrayList Stack = new ArrayList();
		for (int i = 0; i < FringeNodes.size(); i++) {
			int nb = (Integer) (FringeNodes.get(i));
			if (dlist.contains(nb)) {
				Stack.add(nb);
			}
		}

		while (true) {
			if (Stack.size() <= 0) {
				break;
			}
			// Pops from the end, so Stack works last in, first out.
			int thispct = (Integer) (Stack.get(Stack.size() - 1));
			Stack.remove(Stack.size() - 1);
			if (dnewlist.contains(thispct) == false) {
				dnewlist.add(thispct);
			}
			ArrayList nbList = (ArrayList) (neighbors.get(thispct));
			for (int i = 0; i < nbList.size(); i++) {
				int nb = (Integer) (nbList.get(i));
				if (Stack.contains(nb) == false && dnewlist.contains(nb) == false
						&& dlist.contains(nb)) {
					Stack.add(nb);
				}
			}
		}

		if (dnewlist.size() != dlist.size()) {
			connected = false;
		}

		return connected;
	}

	/**
	 * Rebuilds the per-unit tables from three tab-separated files in the folder. Row i of
	 * touches_java.txt holds unit i+1's ID and then its neighbours, and the same row of
	 * lengths_java.txt holds the matching border lengths. Row i+1 of votes_java.txt, after its
	 * header, holds population, county, IDs and bounding box. The three files must list units in
	 * the same order.
	 */
	private void loadTouchFiles(File subfolder) {
		// read data: (adjacencies, length borders, populations and ctyID &
		// geographic information)
		ArrayList top = new ArrayList();

		System.out
				.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + subfolder.toString());

		HashMap shortestPathDistances = new HashMap();
		File cntFl = new File(subfolder, "touches_java.txt");
		File brdwkts = new File(subfolder, "lengths_java.txt");
		File silo = new File(subfolder, "votes_java.txt");

		populations.clear();
		ctys.clear();
		neighbors.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		ids.clear();

		// index 0 is unused: pad each list with null
		populations.add(null);
		ctys.add(null);
		neighbors.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		ids.add(null);

		ArrayList slines = readLines(silo);

		ArrayList tlines = readLines(cntFl);
		ArrayList blines = readLines(brdwkts);

		System.out.println("tlines: " + tlines.size());

		// Header names are looked up by position, so the column order in votes_java.txt may vary,
		// but the named columns must exist.
		HashMap silorow = indexColumns((String) (slines.get(0)));
		ArrayList patchIDs = new ArrayList();
		for (int i = 0; i < tlines.size(); i++) {
			String tline = (String) (tlines.get(i));
			String bline = (String) (blines.get(i));
			String sline = (String) (slines.get(i + 1));
			String ID_again = getField(tline, 0);
			patchIDs.add(Integer.parseInt(ID_again));

			String tlineData = getFieldRange(tline, 1, 999);

			ArrayList neighborlist = parseIntList(tlineData);
			neighbors.add(neighborlist);

			for (int j = 0; j < neighborlist.size(); j++) {
				int nID = (Integer) (neighborlist.get(j));
				// Keyed by row position i+1, not by the ID read from the row.
				String key = Integer.toString((i + 1)) + "_" + Integer.toString(nID);
				// The border length for neighbour j is read from field j+1 of the same lengths
				// row.
				String bline2 = getField(bline, j + 1);
				double borderLength = Double.parseDouble(bline2);
				pairLengths.put(key, borderLength);
			}

			String dRow = (getField(sline, (Integer) (silorow.get("rownumber"))));

			String ctpop = (getField(sline, (Integer) (silorow.get("TotPop"))));
			String jctpop = ctpop;
			;
			// An NA population is read as 0.
			if(ctpop.equals("NA")){
				jctpop = "0";
			}
			int pop = Integer.parseInt(jctpop);
			populations.add(pop);

			String cty = (getField(sline, (Integer) (silorow.get("cty"))));
			int ctyn = Integer.parseInt(cty);
			ctys.add(ctyn);
			
			String ctyID = (getField(sline, (Integer) (silorow.get("IDs"))));
			ids.add(ctyID);
			double minlat = Double.parseDouble(getField(sline,
					(Integer) (silorow.get("minlat"))));
			minLats.add(minlat);
			double maxlat = Double.parseDouble(getField(sline,
					(Integer) (silorow.get("maxlat"))));
			maxLats.add(maxlat);
			double minlon = Double.parseDouble(getField(sline,
					(Integer) (silorow.get("minlon"))));
			minLons.add(minlon);
			double maxlon = Double.parseDouble(getField(sline,
					(Integer) (silorow.get("maxlon"))));
			maxLons.add(maxlon);
		}

		System.out.println("==============FINISHED FILE READING ==============");

		ctyList.clear();
		ctyCounts.clear();

		unusedList.clear();
		unusedMap.clear();

		for (int i = 0; i < patchIDs.size(); i++) {
			int pID = (Integer) (patchIDs.get(i));
			// Uses the ID from the touch row as the index into ctys, so IDs must equal row
			// position plus one for the county counts to line up.
			int cty = (Integer) (ctys.get(pID));
			if (ctyList.contains(cty) == false) {
				ctyList.add(cty);
				ctyCounts.put(cty, 0);
			}
			ctyCounts.put(cty, ((Integer) (ctyCounts.get(cty))) + 1);

			// fill county membership patch lists
			if (ctyMembers.containsKey(cty) == false) {
				ctyMembers.put(cty, new ArrayList());
			}
			ArrayList ctyMem = (ArrayList) (ctyMembers.get(cty));
			ctyMem.add(pID);
			ctyMembers.put(cty, ctyMem);

		}

	}

	/**
	 * Reads all lines of a file; any I/O error yields the lines read before it, or an empty list,
	 * rather than an exception.
	 */
	private static ArrayList readLines(File fl) {
		ArrayList lst = new ArrayList();
		try (BufferedReader br = new BufferedReader(new FileReader(fl))) {
			String line;
			while ((line = br.readLine()) != null) {
				lst.add(line);
			}
		} catch (IOException e1) {
			// any errors or problems: return an empty list
		}
		return lst;
	}

	/**
	 * Splits a tab-separated string into integers; for example, 3, 9 and 12 separated by tabs give
	 * 3, 9, 12, and an empty string gives an empty list.
	 */
	private ArrayList parseIntList(String linesDat) {
		String numString = "";
		ArrayList fnint = new ArrayList();
		while (true) {
			if (linesDat.length() <= 0) {
				break;
			}
			int first = linesDat.indexOf(sep);
			if (first > 0) {
				numString = linesDat.substring(0, first);
				linesDat = linesDat.substring(first + 1);
			} else {
				numString = linesDat;
				linesDat = "";
			}
			fnint.add(Integer.parseInt(numString));
		}

		return fnint;
	}

	/**
	 * Returns field icount, counting from 0, with double quotes dropped; a line with fewer fields
	 * gives an empty string.
	 */
	private String getField(String linesDat, int icount) {
		// TAB delimited format here
		String fn = "";
		int breaks = 0;
		for (int i = 0; i < linesDat.length(); i++) {
			if (linesDat.charAt(i) == sep) {
				breaks++;
			} else if (breaks == icount) {
				if (linesDat.charAt(i) == '"') {
					// skip it
				} else {
					fn += linesDat.charAt(i);
				}
			}

		}

		return fn;
	}

	// maps each column header to its column index
	private HashMap indexColumns(String linesDat) {
		HashMap ihm = new HashMap();
		int offset = 0;
		while (linesDat.length() > 0) {
			int first = linesDat.indexOf(sep);
			if (first >= 0) {
				String key = linesDat.substring(0, first);
				linesDat = linesDat.substring(first + 1);
				// A repeated header keeps the position of its last occurrence.
				ihm.put(key, offset);

			} else {
				// The last column has no trailing tab, so the rest of the line is its name.
				ihm.put(linesDat, offset);
				linesDat = "";
			}
			offset++;
		}
		return ihm;

	}

	/**
	 * Joins fields beg to end, inclusive, with tabs and drops quotes. For example, fields 1 to 999
	 * of 7, 3 and 9 separated by tabs give 3 and 9 with a tab between, because a tab is copied
	 * only after field beg has started.
	 */
	private String getFieldRange(String linesDat, int beg, int end) {
		String fnin = "";

		int breaks = 0;
		// TAB delimited format here
		for (int i = 0; i < linesDat.length(); i++) {
			if (linesDat.charAt(i) == sep) {
				breaks++;
				if (breaks > end) {
					break;
				}
				if (breaks > beg) {
					fnin += sep;
				}
			} else if (breaks >= beg && breaks <= end) {
				if (linesDat.charAt(i) == '"') {
					// skip it
				} else {
					fnin += linesDat.charAt(i);
				}
			}

		}

		return fnin;
	}

	/**
	 * Leaves the file existing and empty: opening a FileWriter without append truncates it, and
	 * the list written is empty.
	 */
	private static void resetFile(File file1) {
		try {
			file1.createNewFile();
		} catch (IOException ioe) {
		}
		;
		ArrayList writeStringToFile = new ArrayList();
		try {
			PrintWriter outlin = new PrintWriter(new FileWriter(file1));
			for (int i = 0; i < writeStringToFile.size(); i++) {
				outlin.println((String) (writeStringToFile.get(i)));
			}
			outlin.close();
		} catch (IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't createnewfile: " + file1);
		}
	}

	/**
	 * Appends one line, opening and closing the file on each call, so each line is flushed before
	 * the next one is written.
	 */
	private static void writeToFile(String outputString, File file) {
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
			out.write(outputString);
			out.newLine();
			out.close();
		} catch (IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't write to: " + file);
		}
	}
}
