/*
 * Generates random redistricting plans. It repeatedly picks a state data folder and a district
 * count, loads a graph of rows (tiles) with populations, counties and border lengths, and divides
 * the rows into districts by repeated bisection. Each bisection adds whole counties to one part
 * until its population passes the target. It then divides the last county with a two-seed growth
 * and rebalancing, and prefers divisions with a shorter cut border. loadData fills the per-row
 * list fields, which are 1-based with a null at index 0, and runSimulation reads them. Each
 * finished plan is scored by cross-district border length and kept on disk only while the sim
 * folder has room or holds a worse score.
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

/**
 * Holds one state's loaded data in shared fields; loadData must run before runSimulation,
 * growDistrict or searchSplit read them.
 */
public class ALLstates_splitmethod_v2 {
	/**
	 * Number of result folders a sim folder may keep, read from column 3 of the chosen s.txt row;
	 * writeResults uses it to decide whether to add a plan and whether to prune one.
	 */
	private int maxSims;
	/**
	 * Population of each row from the TotPop column, with NA read as 0.
	 */
	private ArrayList populations;
	/**
	 * County id of each row from the cty column; searchSplit moves rows into part 1 by matching
	 * these ids.
	 */
	private ArrayList countyIds;
	private ArrayList mergeGroups;
	private ArrayList uniqueCounties;
	/**
	 * Number of rows in each county, keyed by county id.
	 */
	private HashMap countyCounts;
	private ArrayList countyList;
	private HashMap countyMap;
	/**
	 * Row numbers belonging to each county id.
	 */
	private HashMap countyMembers;
	/**
	 * Border length keyed by "u_v" for row u and neighbor v, one entry for each neighbor listed on
	 * row u's touches line.
	 */
	private HashMap borderLengths;
	/**
	 * Neighbor row numbers of each row; list position equals row number.
	 */
	private ArrayList adjacency;
	/**
	 * Per-row coordinate bounds read from the minlat, maxlat, minlon and maxlon columns.
	 */
	private ArrayList minLats;
	private ArrayList maxLats;
	private ArrayList minLons;
	private ArrayList maxLons;
	/**
	 * State folder chosen in main; it holds s.txt, the three input files and the sim folders.
	 */
	private File folder;
	private ArrayList districtSets;
	/**
	 * Field delimiter used by every parser and by the printed tables.
	 */
	private char separator;

	/**
	 * Tab is the delimiter the input files are parsed with.
	 */
	public ALLstates_splitmethod_v2() {
		populations = new ArrayList();
		countyIds = new ArrayList();
		mergeGroups = new ArrayList();
		uniqueCounties = new ArrayList();
		countyCounts = new HashMap();
		countyList = new ArrayList();
		countyMap = new HashMap();
		countyMembers = new HashMap();
		borderLengths = new HashMap();
		adjacency = new ArrayList();
		minLats = new ArrayList();
		maxLats = new ArrayList();
		minLons = new ArrayList();
		maxLons = new ArrayList();
		districtSets = new ArrayList();
		separator = '\t';
	}

	/**
	 * Runs without end: each pass picks a random state folder and a random row of its s.txt, then
	 * runs one simulation or counts a skip when that sim folder already holds maxSims results.
	 */
	public static void main(String[] args) {
		ALLstates_splitmethod_v2 mySim = new ALLstates_splitmethod_v2();
		Random ran = new Random();

		// The second base folder is used when it exists, otherwise the first.
		File dropboxpath = new File("/home/simuser/Dropbox/");
		if (new File("C:/Research/Dropbox/").exists())
			dropboxpath = new File("C:/Research/Dropbox/");
		File mainFolder = new File(dropboxpath + "/DistrictData2/");
		File[] simFolders = mainFolder.listFiles();

		// Counts consecutive skips of full sim folders; once ten have accumulated, the next full
		// pick is run anyway and the count resets, so full folders can still have their worst plan
		// replaced.
		int streak = 0;
		while (true) {
			mySim.folder = new File(dropboxpath + "/DistrictData2/"
					+ simFolders[ran.nextInt(simFolders.length)].getName());
			File simListRecord = new File(mySim.folder, "s.txt");
			if (simListRecord.exists()) {
				ArrayList simRecord = readLines(simListRecord);
				// Picks a row from the third line onward, so the first two lines of s.txt are
				// never chosen and the record needs at least three lines.
				int randomSelection_row = ran.nextInt(simRecord.size() - 2) + 2;
				// Field 0 serves both as the sim folder suffix and as the number of districts
				// passed to runSimulation.
				int simNumber_selected = Integer
						.parseInt(mySim.getField((String) simRecord.get(randomSelection_row), 0));
				mySim.maxSims = Integer.parseInt(mySim.getField((String) simRecord.get(randomSelection_row), 3));
				File simFolder = new File(mySim.folder, "sim" + (simNumber_selected));
				// Makes sure the sim folder exists so that listFiles below returns an array for a
				// sim number seen for the first time.
				simFolder.mkdir();

				File[] files_inSimFolder = simFolder.listFiles();
				if (files_inSimFolder.length >= mySim.maxSims && streak <= 9) {
					streak = streak + 1;
				} else {
					// Data is reloaded on every run because the chosen state folder may differ
					// from the previous pass.
					mySim.loadData(mySim.folder);
					mySim.runSimulation(simNumber_selected, simFolder);
					streak = 0;
				}
			}
		}
	}

	/**
	 * Divides the rows in avail into two connected parts and returns the part meant to hold about
	 * target people, or null on failure. Part 1 grows from a random seed and part 2 from the last
	 * tile reached by a flood from that seed, each turn going to the part that lags its population
	 * share. Leftover rows are then assigned, and one connected patch is moved across the boundary
	 * to bring part 1 to its target while the other part stays contiguous.
	 */
	private ArrayList growDistrict(ArrayList avail, double target) {
		Random ran = new Random();
		Date now = new Date();
		long startTime = now.getTime();

		// statePop covers avail only, so part1prop is part 1's share of this subset; a target of
		// 300 in a subset of 1000 gives 0.3.
		int statePop = sumPopulation(avail, populations);
		double part1prop = (target / statePop);

		now = new Date();
		// Measured from the same call's start, so this first check only applies the 60-second
		// limit before any growth.
		Double duration = new Double(now.getTime() - startTime) / new Double(1000.0);
		Double maxduration = new Double(60.0);
		if (duration > maxduration) {
			System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: 60");
			return null;
		}

		// availleft holds rows not yet given to either part; avail itself stays unchanged because
		// the clones are modified instead.
		ArrayList availleft = (ArrayList) avail.clone();
		ArrayList part1 = new ArrayList();
		ArrayList part2 = new ArrayList();
		ArrayList part1N = new ArrayList();
		ArrayList part2N = new ArrayList();

		int pop1 = 0;
		int pop2 = 0;

		int seed1 = (Integer) availleft.get(ran.nextInt(availleft.size()));
		part1.add(new Integer(seed1));
		int seed1pop = (Integer) populations.get(seed1);
		availleft.remove(new Integer(seed1));
		pop1 = pop1 + seed1pop;

		// part1N is a first-in first-out frontier that may hold duplicates and rows already taken;
		// these are dropped when they reach the front.
		ArrayList seedNs = (ArrayList) adjacency.get(seed1);

		for (int s = 0; s < seedNs.size(); s++) {
			int n1 = (Integer) seedNs.get(s);
			if (availleft.contains(n1))
				part1N.add(new Integer(n1));
		}

		int seed2;

		// the second seed is the last tile reached when flooding the area from the first seed
		seed2 = findConnectedNeighbor(seed1, (ArrayList) avail.clone());

		// -1 means the flood did not reach every row of avail, which includes a single-row avail,
		// so the attempt ends.
		if (seed2 == -1) {
			return null;
		} else {
			if (availleft.size() == 0) {
				return null;
			} else {
				int index = ran.nextInt(availleft.size());
				availleft.get(index);
				int seed22 = seed2;
				part2.add(new Integer(seed22));
				int seed2pop = (Integer) populations.get(seed22);
				availleft.remove(new Integer(seed22));
				pop2 = pop2 + seed2pop;

				ArrayList seed2Ns = (ArrayList) adjacency.get(seed22);
				for (int s = 0; s < seed2Ns.size(); s++) {
					int n2 = ((Integer) seed2Ns.get(s));
					if (availleft.contains(n2))
						part2N.add(n2);
				}

				// Each pass adds one row to one part. The loop ends when the chosen part's
				// frontier empties or every row is assigned, and the call returns null after 60
				// seconds from its start.
				while (true) {
					now = new Date();
					duration = new Double(now.getTime() - startTime) / new Double(1000.0);
					maxduration = new Double(60.0);
					if (duration > maxduration) {
						System.out.println("ABORTED EARLY AFTER WAITING: 60");
						return null;
					}
					// grow part 1 while it lags behind its share of the population, else grow part 2
					if ((pop1 * ((1 - part1prop) / part1prop)) < pop2) {
						if (part1N.size() == 0)
							break;
						seed1 = (Integer) part1N.get(0);
						// Drops stale frontier entries from the front; if all are stale the
						// frontier empties and growth stops.
						while (!availleft.contains(seed1)) {
							part1N.remove(0);
							if (part1N.size() == 0)
								break;
							else
								seed1 = (Integer) part1N.get(0);
						}
						if (part1N.size() == 0)
							break;

						part1.add(seed1);
						// Part 1's total rises by the row's population, and the row's unassigned
						// neighbors are added to the back of the frontier.
						pop1 = pop1 + (int) populations.get(seed1);
						availleft.remove(new Integer(seed1));
						seedNs = (ArrayList) adjacency.get(seed1);
						for (int s = 0; s < seedNs.size(); s++) {
							int n3 = (Integer) seedNs.get(s);
							if (availleft.contains(n3))
								part1N.add(n3);
						}
					} else {
						if (part2N.size() == 0)
							break;
						seed2 = (Integer) part2N.get(0);
						while (!availleft.contains(seed2)) {
							part2N.remove(0);
							if (part2N.size() == 0)
								break;
							else
								seed2 = (Integer) part2N.get(0);
						}
						if (part2N.size() == 0)
							break;
						part2.add(seed2);
						pop2 = pop2 + (int) populations.get((int) seed2);
						availleft.remove(new Integer(seed2));
						seedNs = (ArrayList) adjacency.get(seed2);
						for (int s = 0; s < seedNs.size(); s++) {
							int n4 = (Integer) seedNs.get(s);
							if (availleft.contains(n4))
								part2N.add(n4);
						}
					}
					if (availleft.size() == 0)
						break;
				}
			}
		}


		// When growth reached every row, part 1 is returned as grown, with no population
		// correction.
		if (availleft.size() == 0) {
			return part1;
		} else {
			// leftover tiles go to part 1 unless its frontier ran out
			boolean which = true;
			if (part1N.size() == 0)
				which = false;
			// Removing rows inside the for loop shifts later rows down, so some are skipped in a
			// pass; the outer while repeats until none remain.
			while (availleft.size() > 0) {
				for (int i = 0; i < availleft.size(); i++) {
					int id = (Integer) availleft.get(i);
					int pop = (Integer) populations.get(id);
					if (which) {
						part1.add(id);
						pop1 += pop;
					} else {
						part2.add(id);
						pop2 += pop;
					}
					availleft.remove(new Integer(id));
				}
			}
			// Part 1 is short of target, so a patch of part 2 is taken. Candidates are drawn at
			// random without repetition, and only rows touching both parts count. The tenth such
			// candidate returns null before it is tried, so at most nine patches are attempted.
			if (pop1 < target) {
				ArrayList compactness = (ArrayList) part2.clone();
				int moveDtries = 0;
				while (compactness.size() != 0) {
					int index = ran.nextInt(compactness.size());
					int move1 = (Integer) compactness.get(index);
					compactness.remove(new Integer(move1));
					int s1 = 0;
					int s2 = 0;
					seedNs = (ArrayList) adjacency.get(move1);
					for (int j = 0; j < seedNs.size(); j++) {
						int n8 = (Integer) seedNs.get(j);
						if (part2.contains(n8))
							s1 = s1 + 1;
						if (part1.contains(n8))
							s2 = s2 + 1;
					}
					if (s1 > 0 && s2 > 0) {
						moveDtries = moveDtries + 1;
						if (moveDtries >= 10)
							return null;
						ArrayList workPart1 = (ArrayList) part1.clone();
						ArrayList workPart2 = (ArrayList) part2.clone();
						ArrayList neighborhood1 = new ArrayList();
						neighborhood1.add(move1);
						workPart1.add(move1);
						workPart2.remove(new Integer(move1));
						int movedPop = (int) populations.get(move1);
						int moveDLoc = 0;
						// move a connected patch of part 2 into part 1 until part 1 reaches the target
						while (pop1 + movedPop < target && moveDLoc < neighborhood1.size()) {
							int moveDMove = (Integer) neighborhood1.get(moveDLoc);
							moveDLoc = moveDLoc + 1;
							ArrayList moveDmoveDn = (ArrayList) adjacency.get(moveDMove);
							for (int j = 0; j < moveDmoveDn.size(); j++) {
								int moveDMoveD = (Integer) moveDmoveDn.get(j);
								if (!neighborhood1.contains(moveDMoveD) && part2.contains(moveDMoveD)) {
									neighborhood1.add(new Integer(moveDMoveD));
									workPart1.add(new Integer(moveDMoveD));
									workPart2.remove(new Integer(moveDMoveD));
									movedPop = movedPop + (int) populations.get(moveDMoveD);
								}
							}
						}

						// Only the shrunken part 2 is checked; part 1 with the patch is returned
						// as soon as the remainder stays connected.
						if (isContiguous(workPart2, adjacency)) {
							ArrayList finalLowerPart1 = (ArrayList) workPart2.clone();
							ArrayList finalUpperPart1 = (ArrayList) workPart1.clone();
							for (int i = 0; i < neighborhood1.size(); i++) {
								int id = (Integer) neighborhood1.get(i);
								int pop = (Integer) populations.get(id);
							}
							return finalUpperPart1;
						}
					}
				}


				// Every candidate on the boundary was used up without a contiguous remainder.
				return null;
			} else {
				// Part 1 is at or above target, so part 2 grows toward statePop minus target by
				// taking a patch of part 1 in the same way. This happens even when pop1 equals
				// target exactly.
				double p2 = ((double) statePop - target);
				ArrayList compactness = (ArrayList) part1.clone();
				int moveDtries = 0;
				while (compactness.size() != 0) {
					int index = ran.nextInt(compactness.size());

					int move2 = (Integer) compactness.get(index);
					compactness.remove(new Integer(move2));

					int s1 = 0;
					int s2 = 0;
					ArrayList move2Ns = (ArrayList) adjacency.get(move2);
					for (int j = 0; j < move2Ns.size(); j++) {
						int n6 = ((Integer) move2Ns.get(j));
						if (part1.contains(new Integer(n6)))
							s1 = s1 + 1;
						if (part2.contains(new Integer(n6)))
							s2 = s2 + 1;
					}
					if (s1 > 0 && s2 > 0) {
						moveDtries = moveDtries + 1;
						if (moveDtries >= 10)
							return null;
						ArrayList workPart2 = (ArrayList) part2.clone();
						ArrayList workPart1 = (ArrayList) part1.clone();
						ArrayList neighborhood2 = new ArrayList();
						neighborhood2.add(move2);
						workPart2.add(new Integer(move2));
						workPart1.remove(new Integer(move2));
						int movedPop = (int) populations.get(move2);
						int moveDLoc = 0;
						// move a connected patch of part 1 into part 2 until part 2 reaches its share
						while (pop2 + movedPop < p2 && moveDLoc < neighborhood2.size()) {
							int moveDMove = (Integer) neighborhood2.get(moveDLoc);
							moveDLoc = moveDLoc + 1;
							ArrayList moveDmoveDn = (ArrayList) adjacency.get(moveDMove);
							for (int j = 0; j < moveDmoveDn.size(); j++) {
								int moveDMoveD = (Integer) moveDmoveDn.get(j);
								if (!neighborhood2.contains(moveDMoveD) && part1.contains(moveDMoveD)) {
									neighborhood2.add(new Integer(moveDMoveD));
									workPart2.add(new Integer(moveDMoveD));
									workPart1.remove(new Integer(moveDMoveD));
									movedPop = movedPop + (int) populations.get(moveDMoveD);
								}
							}
						}

						// Here part 1 is the side that shrank, so its contiguity decides
						// acceptance, and it is returned.
						if (isContiguous(workPart1, adjacency)) {
							ArrayList finalUpper = (ArrayList) workPart1.clone();
							ArrayList finalLower = (ArrayList) workPart2.clone();
							for (int i = 0; i < neighborhood2.size(); i++) {
								int id = (Integer) neighborhood2.get(i);
								int pop = (Integer) populations.get(id);
							}
							return finalUpper;
						}
					}
				}


				return null;
			}

		}
	}

	/**
	 * Builds part 1 from whole counties of rows_subsetpart until its population exceeds targetpop,
	 * then divides that last county with growDistrict. It returns [part 1 rows, part 2 rows, part
	 * 1 population, last county id, attempt number] for the lowest-border division of five
	 * accepted ones, or null.
	 */
	private ArrayList searchSplit(double targetpop, ArrayList rows_subsetpart) {
		System.out.print(" |");
		ArrayList rows_subsetpart_clone = (ArrayList) rows_subsetpart.clone();

		Random movedistrict = new Random();
		ArrayList newPart1reps = new ArrayList();
		int part1pop = 0;
		ArrayList rows_subsetpart_BORDER = new ArrayList();
		rows_subsetpart_BORDER.clear();
		ArrayList Part1XCtys = new ArrayList();
		Part1XCtys.clear();
		int outer_tries = 0;
		// The starting county is the county of a random row of the subset.
		int lastchosenCty = (Integer) countyIds
				.get((Integer) rows_subsetpart_clone.get(movedistrict.nextInt(rows_subsetpart_clone.size())));

		// Each round adds every remaining row of lastchosenCty; more than 500 rounds returns null.
		outer: while (true) {
			outer_tries = outer_tries + 1;
			if (outer_tries > 500) {
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;
			}

			// rows of the county added in this round
			Part1XCtys.clear();
			// Snapshots of part 1, the remainder and the population are taken before the county is
			// added, so the county can later be divided starting from this state.
			ArrayList valsZero = (ArrayList) newPart1reps.clone();
			ArrayList part2reps_full = (ArrayList) rows_subsetpart_clone.clone();
			int part1pop_before = part1pop;
			// The loop runs downward because matching rows are removed from rows_subsetpart_clone
			// inside it, and a downward index keeps the positions not yet visited in place.
			for (int i = rows_subsetpart_clone.size() - 1; i >= 0; i--) {
				int u = (Integer) rows_subsetpart_clone.get(i);
				int cty_candidate = (Integer) countyIds.get(u);
				if (cty_candidate == lastchosenCty) {
					if (rows_subsetpart_BORDER.contains(u))
						rows_subsetpart_BORDER.remove(new Integer(u));
					newPart1reps.add(u);
					rows_subsetpart_clone.remove(new Integer(u));
					part1pop = part1pop + (Integer) populations.get(u);
					Part1XCtys.add(u);

					ArrayList adjacent = (ArrayList) adjacency.get(u);
					for (int adj2 = 0; adj2 < adjacent.size(); adj2++) {
						int adj2_val = ((Integer) adjacent.get(adj2));
						// The border keeps unassigned rows adjacent to part 1, without duplicates.
						if (rows_subsetpart_clone.contains(adj2_val) && !rows_subsetpart_BORDER.contains(adj2_val))
							rows_subsetpart_BORDER.add(adj2_val);
					}
				}
			}
			// part2reps_full is the remainder before this county was added, last county included;
			// if it is disconnected the search returns null.
			if (part1pop > targetpop) {
				boolean contiguous = isContiguous(part2reps_full, adjacency);
				if (contiguous == false) {
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;
				}

				// the last county overshot the target: split it between the two parts
				int part2contiguous_ctr = 0;
				int optimal_ctr = 0;
				double final_score = new Double("99999999");
				ArrayList WITH_REPLACEMENT_returnconfig = null;
				while (true) {
					optimal_ctr = optimal_ctr + 1;
					// The 100-try limit applies only while no division has been accepted; after
					// one is accepted, the loop runs until five are accepted.
					if (optimal_ctr > 100 && WITH_REPLACEMENT_returnconfig == null) {
						System.out.println(
								" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: " + lastchosenCty);
						return null;
					}
					ArrayList final_part1_template = (ArrayList) valsZero.clone();
					int final_part1_pop = part1pop_before;
					ArrayList final_part2_template = (ArrayList) rows_subsetpart_clone.clone();

					// Only the last county's rows are divided, with the target reduced by part 1's
					// population before it. A target of 700000 with 650000 already placed asks
					// growDistrict for 50000.
					ArrayList grow_return = growDistrict(Part1XCtys,
							targetpop - new Double(final_part1_pop).doubleValue());
					if (grow_return != null) {
						// Rows of the county that growDistrict returns join part 1, and the rest
						// join part 2.
						int final_pop = final_part1_pop + sumPopulation(grow_return, populations);
						for (int v = 0; v < Part1XCtys.size(); v++) {
							int cpy = (Integer) Part1XCtys.get(v);
							if (grow_return.contains(new Integer(cpy)))
								final_part1_template.add(cpy);
							else
								final_part2_template.add(cpy);
						}
						double thepopdiff = Math.abs(new Double(final_pop).doubleValue() - targetpop);
						// A division is accepted only within 350 people of targetpop and with both
						// sides contiguous; the lowest total cut border length seen so far is
						// kept.
						if (thepopdiff < 350) {
							boolean con_valZero = isContiguous(final_part1_template, adjacency);
							boolean con_valTwo = isContiguous(final_part2_template, adjacency);
							if (con_valZero && con_valTwo) {
								double thisscore = sumBorders(final_part1_template, final_part2_template, adjacency);
								part2contiguous_ctr = part2contiguous_ctr + 1;
								if (thisscore < final_score) {
									WITH_REPLACEMENT_returnconfig = new ArrayList();
									WITH_REPLACEMENT_returnconfig.add(((ArrayList) final_part1_template).clone());
									WITH_REPLACEMENT_returnconfig.add(((ArrayList) final_part2_template).clone());
									WITH_REPLACEMENT_returnconfig.add(new Integer(final_pop));
									WITH_REPLACEMENT_returnconfig.add(new Integer(lastchosenCty));
									WITH_REPLACEMENT_returnconfig.add(new Integer(optimal_ctr));
									final_score = thisscore;
								}
								if (part2contiguous_ctr >= 5) {
									return WITH_REPLACEMENT_returnconfig;
								}
							}
						}
					}
				}
			}

			// pick the next county from a random border row still available
			lastchosenCty = 0;
			// Zero marks that no county is chosen; when the border is empty, the round restarts
			// with county id 0 and counts as another try.
			int next_row;
			do {
				if (rows_subsetpart_BORDER.size() <= 0)
					continue outer;
				next_row = (Integer) rows_subsetpart_BORDER
						.get(movedistrict.nextInt(rows_subsetpart_BORDER.size()));
			} while (!rows_subsetpart_clone.contains(next_row));
			lastchosenCty = (Integer) countyIds.get(next_row);
		}
	}

	/**
	 * Divides all rows into numDistricts districts by repeated bisection, prints population
	 * figures and writes the plan. sameTrue1[i] holds how many districts set i must still become,
	 * and rows_raw maps i to its rows.
	 */
	private void runSimulation(int numDistricts, File simFolder) {
		Date now;

		System.out.println("Starting PART 1...");
		now = new Date();
		double part1startTime = now.getTime();
		districtSets.clear();
		districtSets.add(null);

		HashMap rownumber_district_Statewide_assignment = new HashMap();
		ArrayList rownumbers_raw_Statewide = new ArrayList();

		int STATE_POP = 0;

		// Rows are 1-based, so index 0 is skipped.
		for (int row = 1; row < populations.size(); row++) {
			STATE_POP += (Integer) populations.get(row);

			rownumbers_raw_Statewide.add(new Integer(row));
		}
		System.out.println("STATEWIDE pop: " + STATE_POP);

		// The ideal population is the state total divided evenly among the districts.
		double IdealDistrictPop = new Double(STATE_POP) / new Double(numDistricts);
		System.out.println("IdealDistrictPop: " + IdealDistrictPop);

		ArrayList finalDistrict_raw = (ArrayList) rownumbers_raw_Statewide.clone();
		ArrayList rows_subsetpart;


		HashMap rows_raw = new HashMap();
		rows_raw.put(1, rownumbers_raw_Statewide);

		int[] population = new int[numDistricts + 1];
		population[1] = STATE_POP;
		for (int z = 2; z <= numDistricts; z++)
			population[z] = 0;

		// number of districts each part still has to be split into
		ArrayList sameTrue1 = new ArrayList();
		sameTrue1.add(new Integer(0));
		sameTrue1.add(new Integer(numDistricts));
		ArrayList part1;
		ArrayList part2;

		for (int row = 1; row < populations.size(); row++) {
			rownumber_district_Statewide_assignment.put(row, 1);
		}

		rows_raw.put(1, (ArrayList) rownumbers_raw_Statewide.clone());
		int current_level_assignment_ctr = 1;
		// The counter stays on a set until it reaches one district, and new sets are appended for
		// later rounds. With 3 districts, sameTrue1 goes from [0,3] to [0,1,2] to [0,1,1,1], so
		// indices 1 to 3 become the districts.
		while (current_level_assignment_ctr <= numDistricts) {
			System.out.println("round: " + current_level_assignment_ctr);
			if (((Integer) sameTrue1.get(current_level_assignment_ctr)).intValue() > 1) {
				// A set of k districts splits into floor(k/2) and the rest; k = 5 gives 2 and 3,
				// and part 1's target is 2 ideal district populations.
				int target_set_divisor = new Double(Math.floor(new Double(((Integer) sameTrue1.get(current_level_assignment_ctr)).doubleValue())/new Double(2.0).doubleValue())).intValue();
				int target_set_remainder = ((Integer) sameTrue1.get(current_level_assignment_ctr)).intValue() - target_set_divisor;
				rows_subsetpart = (ArrayList) ((ArrayList) rows_raw.get(current_level_assignment_ctr)).clone();
				double part1_PROPTARGET_populationUSE = new Double(target_set_divisor)/ new Double(((Integer) sameTrue1.get(current_level_assignment_ctr)).intValue());
				double part1POPUSE = new Double(target_set_divisor) * IdealDistrictPop;

				int numtries = 0;
				int ctrOfsearchNoNull = 0;
				double targetasfarb = new Double(9999999.0);
				ArrayList nagetTemplate = null;
				double asfarb = new Double(999999.0);

				ArrayList ntemp;
				// Keeps the split with the lowest cut border length, breaking ties by smaller
				// deviation of part 1 from its target. It stops after four successful searches,
				// and it returns without writing anything if the first 100 tries all yield null.
				while (true) {
					numtries = numtries + 1;
					if (numtries > 100 && nagetTemplate == null) {
						System.out.println(
								"abandoned after: " + current_level_assignment_ctr + " 100 unsuccessful tries...");
						return;
					}
					part1 = (ArrayList) rows_subsetpart.clone();
					ntemp = searchSplit(part1POPUSE, (ArrayList) part1.clone());

					if (ntemp != null) {
						part1 = (ArrayList) ntemp.get(0);
						part2 = (ArrayList) ntemp.get(1);
						ctrOfsearchNoNull = ctrOfsearchNoNull + 1;
						int pop_p1 = ((Integer) ntemp.get(2)).intValue();
						double dev_p1 = Math.abs(pop_p1 - part1POPUSE);
						int pop_p2 = sumPopulation(part2, populations);
						int mdtries = ((Integer) ntemp.get(4)).intValue();
						double curstage_score = sumBorders(part1, part2, adjacency);
						if (curstage_score < targetasfarb
								|| (curstage_score == targetasfarb && dev_p1 < asfarb)) {
							nagetTemplate = (ArrayList) ntemp.clone();
							targetasfarb = curstage_score;
							asfarb = dev_p1;
						}
						int lastchosenCty = ((Integer) ntemp.get(3)).intValue();
						System.out.println(" OUTCOME: pop: " + pop_p1 + " offpop: " + pop_p2 + " dpcts: "
								+ part1.size() + " score: " + curstage_score + " lastcty: " + lastchosenCty
								+ " mdtries: " + mdtries);
						if (numtries > 1000 || ctrOfsearchNoNull > 3) {
							break;
						}
					}
				}

				// nagetTemplate is set here, because the loop ends only through a successful
				// search.
				ArrayList SOLUTION_PART1 = (ArrayList) nagetTemplate.get(0);
				ArrayList SOLUTION_PART2 = (ArrayList) nagetTemplate.get(1);
				int SOLUTION_rows_part1_POP = ((Integer) nagetTemplate.get(2)).intValue();
				// rows of part 2 go to the new index appended at the end of sameTrue1
				for (int set_ctr = 0; set_ctr < rows_subsetpart.size(); set_ctr++) {
					int raw_row_number = (Integer) rows_subsetpart.get(set_ctr);
					// sameTrue1.size() is the index the append below creates, so part 2's rows and
					// its rows_raw entry share that index.
					int target_set_ctr = sameTrue1.size();
					if (SOLUTION_PART1.contains(new Integer(raw_row_number)))
						target_set_ctr = current_level_assignment_ctr;
					rownumber_district_Statewide_assignment.put(raw_row_number, target_set_ctr);
				}


				int pop_p_part1 = sumPopulation(SOLUTION_PART1, populations);
				int pop_p_part2 = sumPopulation(SOLUTION_PART2, populations);

				System.out.println("part1prop target: " + part1_PROPTARGET_populationUSE + separator
						+ " Actual target: "
						+ (new Double(pop_p_part1).doubleValue()/ new Double(pop_p_part1 + pop_p_part2).doubleValue()));


				// Part 1 keeps the current index and will be split again next round if its count
				// is still above one.
				rows_raw.put(current_level_assignment_ctr, new ArrayList(SOLUTION_PART1));
				rows_raw.put(sameTrue1.size(), new ArrayList(SOLUTION_PART2));

				sameTrue1.set(current_level_assignment_ctr, target_set_divisor);
				sameTrue1.add(new Integer(target_set_remainder));
			} else {
				current_level_assignment_ctr++;
			}
			System.out.println(sameTrue1);
		}
		System.out.println("Preliminary Population Calculations");
		// Prints each district's population, its percent of the ideal and its deviation, then the
		// largest absolute deviation from the ideal.
		double[] deviations = new double[numDistricts + 1];
		int high_redist_pop = 0;
		int low_redist_pop = 999999999;
		for (int zh = 1; zh <= numDistricts; zh++) {
			population[zh] = sumPopulation((ArrayList) rows_raw.get(zh), populations);
			if (population[zh] < low_redist_pop)
				low_redist_pop = population[zh];
			if (population[zh] > high_redist_pop)
				high_redist_pop = population[zh];
			deviations[zh] = population[zh] - IdealDistrictPop;
			System.out.println(
					Integer.toString(zh) + separator + Integer.toString(population[zh]) + separator
							+ Double.toString(100 * population[zh] / IdealDistrictPop) + separator
							+ Double.toString(deviations[zh]));
		}
		double absoluteDeviation = Math.max(Math.abs(high_redist_pop - IdealDistrictPop),
				Math.abs(low_redist_pop - IdealDistrictPop));
		System.out.println("low: " + low_redist_pop + separator + "high: " + high_redist_pop + separator + "maxdev: "
				+ absoluteDeviation);



		// finalDistrict_raw lists rows 1 to n in order, so the output holds one line per row.
		writeResults(finalDistrict_raw, rownumber_district_Statewide_assignment, simFolder);
	}


	/**
	 * Sums the lengths of each adjacency from a part1 row to a part2 row by looking up "u_v" keys;
	 * every such pair needs an entry in borderLengths.
	 */
	private double sumBorders(ArrayList part1, ArrayList part2, ArrayList adjacency) {
		double target_score = new Double(0);

		for (int m = 0; m < part1.size(); m++) {
			int u = (Integer) part1.get(m);
			ArrayList adjacent = (ArrayList) adjacency.get(u);

			for (int n = 0; n < adjacent.size(); n++) {
				int v = (Integer) adjacent.get(n);
				if (part2.contains(new Integer(v))) {
					String borderfile = u + "_" + v;
					target_score = target_score + ((Double) borderLengths.get(borderfile)).doubleValue();
				}
			}
		}
		return target_score;
	}

	/**
	 * Keeps a limited set of plans per sim folder, each in a subfolder named by its score. Every
	 * entry in resultsFolder is parsed as a number, and an equal score is taken as the plan
	 * already being stored, so nothing is written.
	 */
	private void writeResults(ArrayList rownumbers, HashMap finalDistricts, File resultsFolder) {
		System.out.println("OUTPUT simfolder: " + resultsFolder);

		double score = crossBorderScore(rownumbers, finalDistricts);
		File[] scores = resultsFolder.listFiles();
		String deletefolder = "";
		// deletefolder ends as the highest stored score above the new one. For example, with
		// maxSims 3, stored scores 10.0, 12.5 and 11.0, and a new 11.5, the new folder is written
		// and 12.5 is removed.
		double high = score;
		for (int i = 0; i < scores.length; i++) {
			String scoretry = scores[i].getName();
			Double scoretryd = Double.parseDouble(scoretry);
			if (scoretryd > high) {
				high = scoretryd;
				deletefolder = scoretry;
			}
			if (scoretryd == score)
				return;
		}
		// Writes when a worse plan exists or the folder has room; the deletion below only happens
		// when the folder was already full.
		if (deletefolder.length() > 0 || scores.length < maxSims) {
			File scoreFolder = new File(resultsFolder, (score) + "");
			scoreFolder.mkdir();
			System.out.println("finalsimfolder: " + scoreFolder);
			File finalassFile = new File(scoreFolder, "ass.txt");
			// Starts ass.txt empty, then appends one district number per row in row order.
			createEmptyFile(finalassFile);

			for (int i = 0; i < rownumbers.size(); i++) {
				String assignment = Integer.toString((Integer) finalDistricts.get((Integer) rownumbers.get(i)));
				try {
					// The file is reopened in append mode for each line.
					BufferedWriter writer = new BufferedWriter(new FileWriter(finalassFile, true));
					writer.write(assignment);
					writer.newLine();
					writer.close();
				} catch (IOException e) {
					System.out.println("An I/O exception has occurred");
					System.out.println("couldn't write to: " + finalassFile);
				}
			}

		}
		if (deletefolder.length() > 0 && scores.length >= maxSims) {
			File deletefolder2 = new File(resultsFolder, deletefolder);
			deleteRecursive(deletefolder2);
		}

	}

	/**
	 * Deletes children first, because File.delete removes only empty directories; listFiles gives
	 * null for a plain file, which ends the recursion.
	 */
	private void deleteRecursive(File deletefolder) {
		File[] files = deletefolder.listFiles();
		if (files != null) {

			for (File f : files) {
				deleteRecursive(f);
			}
		}
		deletefolder.delete();
	}

	/**
	 * Totals the border length between rows in different districts. A cut adjacency is counted
	 * from both rows when each lists the other.
	 */
	private double crossBorderScore(ArrayList rows_subset, HashMap row_redist_SECTIONS) {
		double totalCrossDistrictBorders = new Double(0);
		for (int m1 = 0; m1 < rows_subset.size(); m1++) {
			int rowi = ((Integer) rows_subset.get(m1)).intValue();
			int redist_Mbelongs = ((Integer) row_redist_SECTIONS.get(rowi)).intValue();
			ArrayList adjacent = (ArrayList) adjacency.get(rowi);

			for (int m2 = 0; m2 < adjacent.size(); m2++) {
				int rowj = (Integer) adjacent.get(m2);
				int rowj_isin = ((Integer) row_redist_SECTIONS.get(rowj)).intValue();
				if (redist_Mbelongs != rowj_isin) {
					String bvals = rowi + "_" + rowj;
					double bnum = ((Double) borderLengths.get(bvals)).doubleValue();
					totalCrossDistrictBorders = totalCrossDistrictBorders + bnum;
				}
			}
		}
		return totalCrossDistrictBorders;
	}

	/**
	 * Adds the populations of the listed row numbers.
	 */
	private static int sumPopulation(ArrayList part1, ArrayList populations) {
		int targetpop = 0;
		for (int m = 0; m < part1.size(); m++) {
			int index = (Integer) part1.get((Integer) m);
			targetpop = targetpop + (Integer) populations.get(index);

		}
		return targetpop;
	}

	/**
	 * Runs a breadth-first flood from first over available and returns the last row added, one of
	 * the farthest in flood order. It returns -1 if the flood stops before its count, first
	 * included, reaches available's size.
	 */
	private int findConnectedNeighbor(int first, ArrayList available) {
		ArrayList grown_to_fill = new ArrayList();
		grown_to_fill.add(new Integer(first));
		int gdx = 0;
		int nos2 = -1;
		while (grown_to_fill.size() < available.size()) {
			if (gdx >= grown_to_fill.size()) {
				return -1;
			}
			int first_in_aux = ((Integer) grown_to_fill.get(gdx)).intValue();
			gdx = gdx + 1;
			ArrayList adjacent = (ArrayList) adjacency.get(first_in_aux);
			for (int i = 0; i < adjacent.size(); i++) {
				int jthadj = (Integer) adjacent.get(i);
				if (!grown_to_fill.contains(new Integer(jthadj)) && available.contains(new Integer(jthadj))) {
					grown_to_fill.add(new Integer(jthadj));
					nos2 = jthadj;
				}
			}
		}
		return nos2;
	}

	/**
	 * Runs a depth-first search from the first element, limited to rows in the list, and returns
	 * true when every listed row is reached. An empty list counts as contiguous, and duplicate ids
	 * make the counts differ and give false.
	 */
	private static boolean isContiguous(ArrayList grossArray0, ArrayList adjacency) {
		boolean contiguous = true;
		if (grossArray0.size() <= 0)
			return true;
		ArrayList jgrown = new ArrayList();
		int nos2 = (Integer) grossArray0.get(0);
		ArrayList stack = new ArrayList();
		jgrown.add(new Integer(nos2));
		stack = (ArrayList) adjacency.get(new Integer(nos2));
		ArrayList ALstack2 = new ArrayList();
		for (int i = 0; i < stack.size(); i++) {
			int jthadj = (Integer) stack.get(i);
			if (grossArray0.contains(new Integer(jthadj)))
				ALstack2.add(new Integer(jthadj));
		}
		while (true) {
			if (ALstack2.size() <= 0)
				break;
			nos2 = (Integer) ALstack2.get(ALstack2.size() - 1);
			ALstack2.remove(ALstack2.size() - 1);
			if (!jgrown.contains(new Integer(nos2)))
				jgrown.add(new Integer(nos2));
			ArrayList adjacent = (ArrayList) adjacency.get(nos2);
			for (int i = 0; i < adjacent.size(); i++) {
				int jthadj = (Integer) adjacent.get(i);
				if (!ALstack2.contains(new Integer(jthadj)) && !jgrown.contains(new Integer(jthadj))
						&& grossArray0.contains(new Integer(jthadj)))
					ALstack2.add(new Integer(jthadj));
			}
		}
		if (jgrown.size() != grossArray0.size())
			contiguous = false;
		return contiguous;
	}

	/**
	 * Reloads the per-row lists for one state folder. Line m of the touches and lengths files and
	 * line m+1 of the attributes file, after its header, describe row m+1. Touches lines give a
	 * field 0 id followed by neighbor rows, and lengths lines give the matching border lengths.
	 */
	private void loadData(File folder0) {
		ArrayList linesTouches = new ArrayList();
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + folder0.toString());
		HashMap headerMap = new HashMap();
		File touchfile = new File(folder0, "touches_java.txt");
		File BVALfile = new File(folder0, "lengths_java.txt");
		File attributesFile = new File(folder0, "votes_java.txt");

		populations.clear();
		countyIds.clear();
		adjacency.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		mergeGroups.clear();
		// Each list gets a null placeholder at index 0 so that list position equals row number.
		populations.add(null);
		countyIds.add(null);
		adjacency.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		mergeGroups.add(null);

		ArrayList linesAttributes = readLines(attributesFile);
		linesTouches = readLines(touchfile);
		ArrayList linesBVALS = readLines(BVALfile);

		// Column names map to positions, so attribute columns may come in any order.
		headerMap = parseHeader((String) linesAttributes.get(0));

		ArrayList BLOCK_RNW_ASSOCIATION = new ArrayList();
		for (int m = 0; m < linesTouches.size(); m++) {

			String fzip = (String) linesTouches.get(m);
			String fmaps = (String) linesBVALS.get(m);
			String attributelDATAm = (String) linesAttributes.get(m + 1);

			int thisFipBlock = Integer.parseInt(getField(fzip, 0));
			BLOCK_RNW_ASSOCIATION.add(new Integer(thisFipBlock));
			// Fields 1 onward of the touches line are the neighbor row numbers.
			ArrayList contigousList = parseIntList(getFieldRange(fzip, 1, 999));
			adjacency.add(contigousList);

			for (int i = 0; i < contigousList.size(); i++) {
				int neighbor = (Integer) contigousList.get(i);
				// Length field i+1 on the lengths line belongs to neighbor i of this row.
				String key = (m + 1) + "_" + neighbor;
				double length = Double.parseDouble(getField(fmaps, i + 1));
				borderLengths.put(key, length);
			}

			String popfield = getField(attributelDATAm, (Integer) headerMap.get("rownumber"));
			popfield = getField(attributelDATAm, (Integer) headerMap.get("TotPop"));
			if (popfield.equals("NA"))
				popfield = "0";
			int pop = Integer.parseInt(popfield);
			populations.add(pop);

			popfield = getField(attributelDATAm, (Integer) headerMap.get("cty"));


			int fipblock = Integer.parseInt(popfield);
			countyIds.add(fipblock);


			popfield = getField(attributelDATAm, (Integer) headerMap.get("mergegroup"));
			mergeGroups.add(popfield);

			double popfieldD = Double
					.parseDouble(getField(attributelDATAm, (Integer) headerMap.get("minlat")));
			minLats.add(popfieldD);
			popfieldD = Double.parseDouble(getField(attributelDATAm, (Integer) headerMap.get("maxlat")));
			maxLats.add(popfieldD);
			popfieldD = Double.parseDouble(getField(attributelDATAm, (Integer) headerMap.get("minlon")));
			minLons.add(popfieldD);
			popfieldD = Double.parseDouble(getField(attributelDATAm, (Integer) headerMap.get("maxlon")));
			maxLons.add(popfieldD);

		}

		System.out.println("==============FINISHED FILE READING ==============");

		uniqueCounties.clear();
		countyCounts.clear();
		countyList.clear();
		countyMap.clear();
		countyMembers.clear();
		// Field 0 of each touches line is used as the row number for the county lookup, so it must
		// lie in 1 to n.
		for (int row = 0; row < BLOCK_RNW_ASSOCIATION.size(); row++) {
			int rownumber = (Integer) BLOCK_RNW_ASSOCIATION.get(row);
			int cty = (Integer) countyIds.get(rownumber);
			if (!uniqueCounties.contains(new Integer(cty))) {
				uniqueCounties.add(new Integer(cty));
				countyCounts.put(new Integer(cty), new Integer(0));
			}
			int ctyCount = (Integer) countyCounts.get(cty);
			ctyCount = ctyCount + 1;
			countyCounts.put(new Integer(cty), new Integer(ctyCount));

			if (!countyMembers.containsKey(new Integer(cty))) {
				countyMembers.put(new Integer(cty), new ArrayList());
			}
			ArrayList countyMember = (ArrayList) countyMembers.get(cty);
			countyMember.add(new Integer(rownumber));
			countyMembers.put(new Integer(cty), countyMember);
		}

	}

	/**
	 * Returns every line of f; an I/O error ends reading with no message and returns the lines
	 * read so far.
	 */
	private static ArrayList readLines(File f) {
		ArrayList output = new ArrayList();
		String line;
		try (BufferedReader br = new BufferedReader(new FileReader(f))) {
			while ((line = br.readLine()) != null) {
				output.add(line);
			}
		} catch (IOException e) {
		}
		return output;
	}

	/**
	 * Splits on separator and parses each piece; "3\t7" gives [3, 7], and an empty string gives an
	 * empty list.
	 */
	private ArrayList parseIntList(String x) {
		int dex = 0;
		String p;
		ArrayList output = new ArrayList();
		while (x.length() > 0) {
			dex = x.indexOf(separator);
			if (dex > 0) {
				p = x.substring(0, dex);
				x = x.substring(dex + 1);
			} else {
				p = x;
				x = "";
			}
			output.add(Integer.parseInt(p));
		}
		return output;
	}

	/**
	 * Returns 0-based field num by counting separators and drops double quote characters; field 1
	 * of a\t"b"\tc is b, and a missing field gives an empty string.
	 */
	private String getField(String s, int num) {
		String field = "";
		int tabnum = 0;
		for (int m = 0; m < s.length(); m++) {
			if (s.charAt(m) == separator) {
				tabnum = tabnum + 1;
			} else {
				if (tabnum == num && s.charAt(m) != '"')
					field = field + s.charAt(m);
			}
		}
		return field;
	}

	/**
	 * Maps each column name to its 0-based position; a repeated name keeps its last position.
	 */
	private HashMap parseHeader(String line) {

		HashMap dataMap = new HashMap();
		String fieldStr;

		int dex = 0;
		int tracker = 0;
		while (line.length() > 0) {
			dex = line.indexOf(separator);
			if (dex >= 0) {
				fieldStr = line.substring(0, dex);
				line = line.substring(dex + 1);

				dataMap.put(fieldStr, tracker);
			} else {
				dataMap.put(line, tracker);
				line = "";
			}
			tracker++;
		}
		return dataMap;
	}

	/**
	 * With start 1, returns fields 1 to 999 joined by separator, without quotes, and reading stops
	 * at the thousandth separator; "5\t2\t9" gives "2\t9".
	 */
	private String getFieldRange(String s, int start, int end) {
		String field = "";
		int tabnum = 0;
		for (int m = 0; m < s.length(); m++) {
			if (s.charAt(m) == separator) {
				tabnum = tabnum + 1;
				if (tabnum > 999)
					break;
				if (tabnum > start)
					field += separator;
			} else {
				if (tabnum > 0 && tabnum <= 999 && s.charAt(m) != '"')
					field += s.charAt(m);
			}
		}
		return field;
	}

	/**
	 * Creates f if it is missing and truncates it, because FileWriter without append overwrites;
	 * the list is empty, so nothing is written.
	 */
	private static void createEmptyFile(File f) {
		try {
			f.createNewFile();
		} catch (IOException e) {
		}

		ArrayList array = new ArrayList();
		PrintWriter output;
		try {
			output = new PrintWriter(new FileWriter(f));
			for (int i = 0; i < array.size(); i++) {
				output.println((String) array.get(i));
			}
			output.close();
		} catch (IOException ee) {
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't createnewfile: " + f);
		}
	}

}
