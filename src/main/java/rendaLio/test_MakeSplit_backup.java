/*
 * Builds one random district plan for a folder of geographic units and keeps it only if it scores
 * well against plans saved earlier. main picks a settings line and, when the output folder needs
 * more plans, calls loadData and then generatePlan. loadData fills the per-unit lists, which are
 * indexed by unit id with slot 0 empty. generatePlan splits the units in halves again and again by
 * calling growDistrict, which checks contiguity through isConnected. writeResults scores the final
 * assignment with crossingWeight, saves it in a folder named by that score, trims the
 * highest-scoring folder once enough exist, and ends the process.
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

public class test_MakeSplit_backup {
	/**
	 * Read from column 3 of a random settings line; writeResults keeps at least this many plan
	 * folders before it starts deleting the worst one.
	 */
	private int minSimulationFiles;

	/**
	 * Population of each unit, indexed by unit id; slot 0 holds null so that ids starting at 1 can
	 * be used directly as indexes.
	 */
	private ArrayList populations = new ArrayList();
	/**
	 * County number of each unit, indexed by unit id like populations.
	 */
	private ArrayList counties = new ArrayList();
	private ArrayList ids = new ArrayList();
	private ArrayList uniqueCounties = new ArrayList();
	private HashMap countyCounts = new HashMap(); // County-ID, Number of units
													// in this county
	private ArrayList tempList = new ArrayList();
	private HashMap tempMap = new HashMap();

	/**
	 * County number mapped to the list of unit ids in that county, rebuilt by each loadData call.
	 */
	private HashMap unitsByCounty = new HashMap();
	/**
	 * Border weight of each neighbouring pair, keyed by the string "a_b" built from two unit ids;
	 * crossingWeight and pairWeightSum read it.
	 */
	private HashMap pairWeights = new HashMap();
	/**
	 * Neighbour id list for each unit, indexed by unit id; slot 0 is null.
	 */
	private ArrayList neighbors = new ArrayList();
	private ArrayList minLats = new ArrayList();
	private ArrayList maxLats = new ArrayList();
	private ArrayList minLons = new ArrayList();
	private ArrayList maxLons = new ArrayList();

	private File simFolder;

	private ArrayList scratch = new ArrayList();

	/**
	 * Every input line is split on this tab character, and output log lines use it as a separator.
	 */
	private char delimiter = '\t';

	/**
	 * Loops without an exit condition of its own: the process ends only when writeResults calls
	 * System.exit after writing a plan. An abandoned plan or a duplicate score sends control back
	 * here for another pass.
	 */
	public static void main(String args[]) {
		test_MakeSplit_backup dummy = new test_MakeSplit_backup();
		Random rg = new Random();

		File dropbox = new File("/home/simuser/Dropbox/"); // LINUX
		File dropbox2 = new File("C:/Research/Dropbox/");
		if (dropbox2.exists()) {
			dropbox = dropbox2;
		}

		File f = new File(dropbox + "/FairVote4/");
		File[] dir = f.listFiles();
		int repeat = 0;
		boolean repeatState = true;
		while (repeatState) {

			// Picks a random entry of the base folder and only uses it to find an s.txt file; the
			// data itself is then read from the fixed folder set just below.
			int folderIndex = rg.nextInt(dir.length);
			dummy.simFolder = new File(dropbox + "/FairVote4/" + dir[folderIndex].getName());

			File simSystem = new File(dummy.simFolder, "s.txt");
			if (simSystem.exists()) {
				ArrayList slines = readLines(simSystem);

				// Skips the first two lines of s.txt, so the file needs at least three lines; for
				// example, with 5 lines the pick falls on index 2, 3 or 4.
				int sline = rg.nextInt(slines.size() - 2) + 2;

				dummy.getField((String) slines.get(sline), 0);
				dummy.simFolder = new File(dropbox + "/FairVote4/" + "AL");
				dummy.minSimulationFiles = Integer.parseInt(dummy.getField((String) slines.get(sline), 3));

				// Number of districts to build; it also names the output folder, for example
				// "sim128".
				int plan = 128;
				File folder2 = new File(dummy.simFolder, "sim" + plan);
				folder2.mkdir();
				File[] simfolderlist = folder2.listFiles();

				// A plan is generated when the folder still has fewer plans than the minimum, or
				// after more than nine passes in a row found it full: repeat must reach 10 and
				// then one more pass runs.
				if (simfolderlist.length < dummy.minSimulationFiles || repeat > 9) {
					repeat = 0;
					dummy.loadData(dummy.simFolder);
					dummy.generatePlan(plan, folder2);
				} else {
					repeat = repeat + 1;
				}
			}
		}

	}

	/**
	 * Recursive bisection: numParts.get(d) tells how many districts part d must still become. Part
	 * 1 starts as the whole state; each split keeps about half the count in part d and sends the
	 * rest to a new part at the end of numParts. For example, with state = 5, part 1 is split 2/3
	 * into parts 1 and 2, then part 1 is split 1/1 into parts 1 and 3, and so on, until every part
	 * counts 1.
	 */
	private void generatePlan(int state, File simfolder) {
		System.out.println("Starting PART 1...");
		long part1t = new Date().getTime();

		// initialize
		scratch.clear();
		scratch.add(null);
		HashMap bestAss = new HashMap(); // unit id -> district number

		ArrayList stateIds = new ArrayList();
		int length = 0;

		// Unit ids run from 1 to populations.size() - 1, matching the null padding added by
		// loadData.
		for (int i = 1; i < populations.size(); i++) {
			length = length + (Integer) populations.get(i);
			stateIds.add(i);
		}
		System.out.println("STATEWIDE pop: " + length);
		double districtPopTarget = new Double(length) / new Double(state);
		System.out.println("IdealDistrictPop: " + districtPopTarget);
		ArrayList allIds = (ArrayList) stateIds.clone(); // all unit ids

		HashMap districtPlans = new HashMap();

		districtPlans.put(1, (ArrayList) stateIds.clone());
		// Sized to hold plan counts up to 128, with index 0 unused.
		int[] budgets = new int[129];
		budgets[1] = length;
		for (int i = 2; i <= state; i++) {
			budgets[i] = 0;
		}
		// Slot 0 is padding, so numParts is indexed by part number, and numParts.size() is always
		// the number that the next new part will receive.
		ArrayList numParts = new ArrayList();
		numParts.add(0);
		numParts.add(state);
		ArrayList remainders = new ArrayList();
		ArrayList remainingStates = new ArrayList();

		for (int i = 1; i < populations.size(); i++) {
			bestAss.put(i, 1);
		}
		districtPlans.put(1, (ArrayList) stateIds.clone());

		// Split the state
		int districtNumber = 1;

		// districtNumber moves forward only once its part counts 1; while it counts more, the same
		// part is split again, so the loop ends after every part has been reduced to a single
		// district.
		while (districtNumber <= state) {
			System.out.println("round: " + districtNumber);
			if ((Integer) numParts.get(districtNumber) > 1) {
				// # make this many districts with divided target
				int newNumberOfDistricts = new Double(Math.floor(new Double((Integer) numParts.get(districtNumber))
						/ new Double(2.0).doubleValue())).intValue();

				// # the rest of splits go into this district
				int oldNumberOfDistricts = (Integer) numParts.get(districtNumber) - newNumberOfDistricts;
				// Part 1 starts as the whole state; for example, 5 remaining districts gives
				// newNumberOfDistricts = 2 and oldNumberOfDistricts = 3, so the grown district
				// aims at 2/5 of this part's population.
				ArrayList currentDistrictUnits = (ArrayList) ((ArrayList) districtPlans.get(districtNumber)).clone();
				// # calculate the target
				double proportionForSplit = new Double(newNumberOfDistricts)
						/ new Double(((Integer) numParts.get(districtNumber)).intValue());

				double targetDistrictPopulation = proportionForSplit
						* sumPopulation(currentDistrictUnits, populations);

				// # try this many times to pick a good district...
				int numTries = 0;
				int validTries = 0;

				// Among the valid candidates, the one whose population is closest to the target is
				// kept; the crossing-weight score is only logged.
				double bestNewDistrictDiff = 999999;
				ArrayList bestNewDistrict = null;

				while (true) {
					numTries = numTries + 1;

					// Gives up on the whole plan only if 1000 tries produce no candidate at all;
					// generatePlan then returns without writing, and main starts another pass.
					if (numTries > 1000 && bestNewDistrict == null) {
						System.out.println("abandoned after: " + districtNumber + " 1000 unsuccessful tries...");
						return;
					}

					// Each try grows from a fresh copy, because growDistrict works on a clone and
					// returns null when the leftover units would not be connected.
					ArrayList newDistrict = growDistrict(targetDistrictPopulation, (ArrayList) currentDistrictUnits
							.clone());
					if (newDistrict != null) {
						validTries = validTries + 1;
						ArrayList newDistrictUnits = (ArrayList) newDistrict.get(0);
						ArrayList districtUnits = (ArrayList) newDistrict.get(1);
						int newDistrictPopulation = (Integer) newDistrict.get(2);
						double newDistrictDiff = Math.abs(newDistrictPopulation - targetDistrictPopulation);

						int newDistrictOffPopulation = sumPopulation(newDistrictUnits, populations);
						double pairSum = pairWeightSum(newDistrictUnits, districtUnits, neighbors);

						// if the new district is closer to the target than the
						// current best, use it instead
						if (newDistrictDiff < bestNewDistrictDiff) {
							bestNewDistrict = (ArrayList) newDistrict.clone();
							bestNewDistrictDiff = newDistrictDiff;
						}

						System.out.println(" OUTCOME: pop: " + newDistrictPopulation + " offpop: "
								+ newDistrictOffPopulation + " dpcts: " + newDistrictUnits.size() + " score: " + pairSum + " tries: "
								+ numTries);

						// after enough valid districts, split using the best one
						if (validTries > 5) {
							// Six valid candidates are collected before committing. Units in the
							// best grown district keep this part's number; all others get
							// numParts.size(), the number of the part appended a few lines below.
							ArrayList newDistrictUnits2 = (ArrayList) bestNewDistrict.get(0);
							ArrayList newDistrictUnits3 = (ArrayList) bestNewDistrict.get(1);
							for (int i = 0; i < currentDistrictUnits.size(); i++) {
								int a = (Integer) currentDistrictUnits.get(i);
								int b = numParts.size();
								if (newDistrictUnits2.contains(a)) {
									b = districtNumber;
								}
								bestAss.put(a, b);
							}

							int districtsize = sumPopulation(newDistrictUnits2, populations);
							int remainsize = sumPopulation(newDistrictUnits3, populations);
							System.out.println("part1prop target: " + proportionForSplit + delimiter + " Actual target: "
									+ (new Double(districtsize).doubleValue() / new Double((districtsize + remainsize))
											.doubleValue()));
							// The order matters: the new part is stored under numParts.size()
							// before numParts.add, so its key matches the numbers just written
							// into bestAss.
							districtPlans.put(districtNumber, (ArrayList) newDistrictUnits2.clone());
							districtPlans.put(numParts.size(), (ArrayList) newDistrictUnits3.clone());

							// The grown district now needs newNumberOfDistricts further splits,
							// and the remainder becomes a new part that needs the rest.
							numParts.set(districtNumber, newNumberOfDistricts);
							numParts.add(oldNumberOfDistricts);
							break;
						}
					}
				}// END WHILE TRUE

			} else {
				// # no splitting to do for this part of the solution
				districtNumber = districtNumber + 1;
			}
			System.out.println(numParts);
		}

		System.out.println("Preliminary Population Calculations");
		double[] dev = new double[129];
		int low = 999999999;
		int high = 0;
		// Recomputes each district's population to print its share of the ideal population and its
		// deviation from it.
		for (int i = 1; i <= state; i++) {
			budgets[i] = sumPopulation((ArrayList) districtPlans.get(i), populations);
			if (budgets[i] < low) {
				low = budgets[i];
			}
			if (budgets[i] > high) {
				high = budgets[i];
			}
			dev[i] = new Double(budgets[i]) - districtPopTarget;
			System.out.println(Integer.toString(i) + delimiter + Integer.toString(budgets[i]) + delimiter 
					+ Double.toString((100*budgets[i])/districtPopTarget) + delimiter + Double.toString(dev[i]));
		}

		// The largest absolute deviation; for example, a target of 1000 with high = 1030 and low =
		// 960 gives maxdev = 40.
		double maxdev = 0;
		double maxdevtmp = Math.abs(high - districtPopTarget);

		if (maxdevtmp > maxdev) {
			maxdev = maxdevtmp;
		}

		maxdevtmp = Math.abs(low - districtPopTarget);
		if (maxdevtmp > maxdev) {
			maxdev = maxdevtmp;
		}

		System.out.println("low: " + low + delimiter + "high: " + high + delimiter + "maxdev: " + maxdev);

		// writeResults ends the process with System.exit unless it finds an existing plan with the
		// same score.
		writeResults(allIds, bestAss, simfolder);
	}// end generatePlan

	/**
	 * Returns a list of [district units, remaining units, district population], or null when the
	 * remaining units would no longer be connected. The district grows only through neighbours, so
	 * it stays contiguous, and it stops before its population would go over popTarget.
	 */
	private ArrayList growDistrict(double popTarget, ArrayList remUnits) {
		ArrayList remainder = (ArrayList) remUnits.clone();
		Random random = new Random();
		// ============================================================================
		// make a new district
		// ============================================================================
		// # start by randomly choosing a seed from the districts units
		ArrayList dist_units = new ArrayList();

		ArrayList counties_done = new ArrayList();

		counties_done.clear();

		ArrayList available_units = new ArrayList();

		// Unit id 0 never appears, because of the null padding, so 0 below means that no unit has
		// been chosen.
		int seed_id = (Integer) remainder.get(random.nextInt(remainder.size()));

		dist_units.add(seed_id);
		int pop = (Integer) populations.get(seed_id);

		remainder.remove(Integer.valueOf(seed_id));

		int countyName = (Integer) counties.get(seed_id);
		counties_done.add(countyName);
		// Only neighbours of the seed that are still in the part being split can be added.
		available_units = (ArrayList) ((ArrayList) neighbors.get(seed_id)).clone(); // ones
																					// that touch
		available_units.retainAll(remainder); // only units of the part being split
		while (pop < popTarget) {
			int nextUnit = 0;
			// # pick random touching unit from the same county (if possible)
			ArrayList sameCountyUnits = (ArrayList) available_units.clone();
			// Takes the first available unit, in list order, whose county is already in the
			// district. A random neighbour from another county is used only when none exists.
			while (sameCountyUnits.size() > 0) {
				nextUnit = (Integer) sameCountyUnits.get(0);
				if (counties_done.contains((Integer) counties.get(nextUnit))) {
					break;
				}
				nextUnit = 0;
				sameCountyUnits.remove(0);
			}
			if (nextUnit == 0) {
				nextUnit = (Integer) available_units.get(random.nextInt(available_units.size()));
			}

			// Stops at the first unit that would push the population past the target, even if a
			// smaller neighbour would still fit; the mop-up phase below can add such units.
			if ((pop + (Integer) populations.get(nextUnit)) > popTarget) {
				break;
			}
			// # update population, counties, and ids
			dist_units.add(nextUnit);
			pop = pop + (Integer) populations.get(nextUnit);
			remainder.remove(Integer.valueOf(nextUnit));
			available_units.remove(Integer.valueOf(nextUnit));
			int centyID = (Integer) counties.get(nextUnit);
			if (!counties_done.contains(centyID)) {
				counties_done.add(centyID);
			}

			// # update available units based on this one
			ArrayList thruThisDistrict = (ArrayList) neighbors.get(nextUnit);
			// # be careful not to add units that are already in
			// district...
			for (int i = 0; i < thruThisDistrict.size(); i++) {

				int thruUnit = (Integer) thruThisDistrict.get(i);
				// A unit becomes available only if it is still unassigned and not already listed,
				// so that no unit is queued twice.
				if (remainder.contains(thruUnit) && !available_units.contains(thruUnit)) {
					available_units.add(thruUnit);
				}
			}
		}// end while pop

		// LATE TEST FOR CONNECTIVITY OF REMAINING UNITS, IF NO CONNECTION,
		// REJECT THIS DISTRICT!

		if (!isConnected(remainder, neighbors)) {

			// Rejects the district before mop-up when the units left outside it split into pieces.
			return null;
		}

		// # mop up leftover units near the target - small adjustments
		// # OK to add to the district as long as it doesn't extend to another
		// county
		// # AND doesn't disconnect the remainder.

		while (available_units.size() > 0) {
			// Mop-up: available units are tried in random order, each one once unless it is queued
			// again as a neighbour of a unit added later. A unit is added only if it is in a
			// county the district already has, keeps the population strictly below the target, and
			// leaves both the district and the remainder connected.
			int potential_unit = (Integer) available_units.get(random.nextInt(available_units.size()));
			available_units.remove(Integer.valueOf(potential_unit));

			// #first rule, population near enough and same county
			boolean okay = false;
			if (counties_done.contains((Integer) counties.get(potential_unit))) {
				okay = false;
				if ((pop + (Integer) populations.get(potential_unit)) < popTarget) {// populations
					okay = true;
				}
			}

			// #third rule: district stays contiguous
			if (okay) {
				// Contiguity of the enlarged district is checked on a copy, so that a rejected
				// unit leaves dist_units unchanged.
				ArrayList tempList = (ArrayList) dist_units.clone();
				tempList.add(potential_unit);
				okay = isConnected(tempList, neighbors);
			}

			// #fourth rule: remainder not disconnected
			if (okay) {
				ArrayList tempList = (ArrayList) remainder.clone();
				tempList.remove(Integer.valueOf(potential_unit));
				okay = isConnected(tempList, neighbors);
			}

			// #CHECK
			if (okay) {
				// #matched all rules
				dist_units.add(potential_unit);
				pop = pop + (Integer) populations.get(potential_unit);
				remainder.remove(Integer.valueOf(potential_unit));

				// add the new unit's neighbors that are still in the remainder
				ArrayList newarray = (ArrayList) neighbors.get(potential_unit);
				for (int i = 0; i < newarray.size(); i++) {
					int thruUnit = (Integer) newarray.get(i);
					if (remainder.contains(thruUnit) && !available_units.contains(thruUnit)) {
						available_units.add(thruUnit);
					}
				}
			}// #end if okay

		}// end while random order

		// Copies are returned so that the caller can clone and keep a best candidate without
		// sharing lists with this call.
		ArrayList result = new ArrayList();
		result.add((ArrayList) dist_units.clone());
		result.add((ArrayList) remainder.clone());
		result.add(pop);
		return result;

	}// end Grow Split function

	/**
	 * Adds up the border weights from each unit in unitIDs to each of its neighbours in remainIDs,
	 * that is, the weight of the edge a split would cut. A neighbour pair missing from pairWeights
	 * would fail when unboxed.
	 */
	private double pairWeightSum(ArrayList unitIDs, ArrayList remainIDs, ArrayList thruUnits) {
		double totalweight = new Double(0).doubleValue();

		for (int i = 0; i < unitIDs.size(); i++) {
			int unitID = (Integer) unitIDs.get(i);
			ArrayList connectedTo = (ArrayList) thruUnits.get(unitID);
			for (int j = 0; j < connectedTo.size(); j++) {
				int toID = (Integer) connectedTo.get(j);

				if (remainIDs.contains(toID)) {
					String pair = unitID + "_" + toID;
					totalweight = totalweight + (Double) pairWeights.get(pair);
				}
			}
		}
		return totalweight;
	}

	/**
	 * Each entry of simfolder is expected to be a folder named by its plan's score, parsed as a
	 * double; a lower score means lighter borders between districts.
	 */
	private void writeResults(ArrayList allIds, HashMap distictPlans, File simfolder) {
		System.out.println("OUTPUT simfolder: " + simfolder);
		double filename = crossingWeight(allIds, distictPlans); // returns sum
																// of pairs
		String maxfile = "";
		// Starting from the new score, maxvalue picks up only existing scores above it. For
		// example, with existing 10.5 and 12.0 and a new 11.0, maxfile becomes "12.0".
		double maxvalue = filename;
		File dir = simfolder;
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			String tmpsim = files[i].getName();
			Double num = Double.parseDouble(tmpsim);
			if (num > maxvalue) {
				maxfile = tmpsim;
				maxvalue = num;
			}
			// An existing folder with the same score stops the write without exiting, so main
			// simply tries again.
			if (num == filename) {
				return;
			}
		}

		// Writes the plan if it beats at least one saved plan or the folder still has fewer than
		// the minimum number of plans.
		if ((maxfile.length()) > 0 || (files.length < minSimulationFiles)) {
			File finalsimfolder = new File(simfolder, Double.toString(filename));
			finalsimfolder.mkdir();

			System.out.println("finalsimfolder: " + finalsimfolder);
			File assfile = new File(finalsimfolder, "ass.txt");
			createEmptyFile(assfile);
			// write ass to the ass.txt

			for (int i = 0; i < allIds.size(); i++) {
				// Writes one district number per line, in the order of allIds, which lists unit
				// ids 1 and up; the file is reopened in append mode for each line.
				int distID = (Integer) distictPlans.get((Integer) allIds.get(i));
				String writeline = Integer.toString(distID);
				BufferedWriter output = null; // write to ass

				try {
					output = new BufferedWriter(new FileWriter(assfile, true));
					output.write(writeline);
					output.newLine();
					output.close();
				} catch (IOException e) {
					System.out.println("An I/O exception has occurred");
					System.out.println("couldn't write to: " + assfile);
				}

			}
		}

		// Once the folder has reached the minimum, the highest-scoring plan is removed, so the
		// count stays at that level and the lowest scores are kept.
		if ((maxfile.length()) > 0 && files.length >= minSimulationFiles) {
			// delete the plan with the highest weight

			File fileToDelete = new File(simfolder, maxfile);
			deleteRecursively(fileToDelete);
		}

		// Ends the whole program here, so each run of main writes at most one plan.
		System.exit(0);

	} // end writeresults

	/**
	 * Deletes the children before their parent, because File.delete removes a folder only when it
	 * is empty.
	 */
	private void deleteRecursively(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteRecursively(child);
			}
		}

		dir.delete();
	}

	/**
	 * Adds the weight of every neighbour pair whose two units lie in different districts. A pair
	 * listed in both units' neighbour lists is counted once from each side.
	 */
	private double crossingWeight(ArrayList allIDs, HashMap unitsToDistrict) {

		// # given final solution, what is the total weight of district-crossing
		// vertices? Measure of compactness
		double total = new Double(0).doubleValue();
		for (int i = 0; i < allIDs.size(); i++) {
			int id = (Integer) allIDs.get(i);
			int unit_A_DistrictNumber = (Integer) unitsToDistrict.get(id);

			// # find neighbors of the DISTRICTED IDs
			ArrayList neighbor = (ArrayList) neighbors.get(id);
			for (int j = 0; j < neighbor.size(); j++) {
				int n_ID = (Integer) neighbor.get(j);
				// AND are not in same district
				int unit_B_DistrictNumber = (Integer) unitsToDistrict.get(n_ID);
				if (unit_A_DistrictNumber != unit_B_DistrictNumber) {
					// # add the weight for the pair_ID key.
					String pair_id_key = id + "_" + n_ID;
					total = total + (Double) pairWeights.get(pair_id_key);
				}
			}
		}
		return total;
	}

	/**
	 * Adds the populations of the listed unit ids, using each id directly as an index into
	 * populations.
	 */
	private static int sumPopulation(ArrayList remainIDs, ArrayList populations) {
		int b = 0;
		for (int i = 0; i < remainIDs.size(); i++) {
			int value = (Integer) remainIDs.get(i);
			b = b + (Integer) populations.get(value);
		}
		return b;
	}

	/**
	 * Checks whether the given units form one contiguous area using the
	 * neighbor lists.
	 *
	 * @param remainIDs
	 *            units to check
	 * @param thruUnits
	 *            neighbor list for each unit id
	 * @return true if all units are connected
	 */
	private static boolean isConnected(ArrayList remainIDs, ArrayList thruUnits) {
		// Depth-first search from the first id, using thruUnitsInside as a stack and following
		// only neighbours that are in remainIDs. The set is connected when the number of visited
		// units equals the list size, so a duplicate id in the list makes it report false.
		boolean cc = true;
		if (!(remainIDs.size() > 0)) {
			return true;
		}
		ArrayList withinDistrictOnly = new ArrayList();
		int firstID = (Integer) remainIDs.get(0);
		withinDistrictOnly.add(firstID);
		int bestID = firstID;
		ArrayList thruUnitsInside = new ArrayList();
		ArrayList thruUnitstmp = (ArrayList) thruUnits.get(bestID);
		for (int i = 0; i < thruUnitstmp.size(); i++) {
			int tmpID = (Integer) thruUnitstmp.get(i);

			if (remainIDs.contains(tmpID)) {
				thruUnitsInside.add(tmpID);
			}
		}

		if (thruUnitsInside.size() > 0) {
			while (thruUnitsInside.size() > 0) {
				bestID = (Integer) thruUnitsInside.get(thruUnitsInside.size() - 1);
				thruUnitsInside.remove(thruUnitsInside.size() - 1);
				if (!withinDistrictOnly.contains(bestID)) {
					withinDistrictOnly.add(bestID);
				}
				thruUnitstmp = (ArrayList) thruUnits.get(bestID);

				for (int i = 0; i < thruUnitstmp.size(); i++) {
					int second_unit = (Integer) thruUnitstmp.get(i);
					if ((!thruUnitsInside.contains(second_unit)) && (!withinDistrictOnly.contains(second_unit))) {
						if (remainIDs.contains(second_unit)) {
							thruUnitsInside.add(second_unit);
						}
					}
				}
			}// while (tsize)
		}// if (insidesize)
		if (withinDistrictOnly.size() != remainIDs.size()) {
			cc = false;
		}
		return cc;
	}

	// START LOAD DATA
	private void loadData(File dirfolder) {
		// Reads three row-aligned files: the touches file (unit id, then neighbour ids), the
		// lengths file (border weights in the same column order) and a votes file with a header
		// row. Unit ids must follow the row order, because the row number plus 1 is used as the id
		// when pairWeights keys are built.
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + dirfolder.toString());
		File touches = new File(dirfolder, "touches_java.txt");
		File lengths = new File(dirfolder, "lengths_java.txt");
		File shapes = new File(dirfolder, "votes_java.txt");

		// initialize arrays to save data
		populations.clear();
		counties.clear();
		neighbors.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		ids.clear();

		// The null in slot 0 keeps every list aligned so that the unit id is the list index.
		populations.add(null);
		counties.add(null);
		neighbors.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		ids.add(null);

		// START READ LINES from FILES
		ArrayList shapelines = readLines(shapes);
		ArrayList slines = readLines(touches);
		ArrayList lengthlines = readLines(lengths);
		System.out.println("tlines: " + slines.size());
		// add shapes, populations, names for the actual lines
		HashMap fieldNumber = parseHeader((String) shapelines.get(0));

		// Collects the ids from column 0 of the touches file, which are used below as indexes into
		// counties.
		ArrayList unique_units = new ArrayList();
		for (int rowNumber = 0; rowNumber < slines.size(); rowNumber++) {
			String sline = (String) slines.get(rowNumber);
			String lline = (String) lengthlines.get(rowNumber);
			// The votes file has a header row, so its data is one row lower than the touches row.
			String shapeline = (String) shapelines.get(rowNumber + 1);
			unique_units.add(Integer.parseInt(getField(sline, 0)));

			// # touching neighbors list, start at column 1
			ArrayList thisNeighbors = parseIntList(extractColumn(sline, 1, 999));
			neighbors.add(thisNeighbors);
			for (int touches_i = 0; touches_i < thisNeighbors.size(); touches_i++) {
				// assumes that unit ids follow the row order
				int littleID = rowNumber + 1;

				// Weight column touches_i + 1 of the lengths row belongs to neighbour touches_i,
				// because both files put the unit id in column 0.
				int bigID = (Integer) thisNeighbors.get(touches_i);
				String key = Integer.toString(littleID) + "_" + Integer.toString(bigID);
				double weight = Double.parseDouble(getField(lline, touches_i + 1));
				pairWeights.put(key, weight);
			}

			String name = getField(shapeline, (Integer) fieldNumber.get("rownumber"));
			String totpops = getField(shapeline, (Integer) fieldNumber.get("TotPop"));
			String pop1m;
			pop1m = totpops;
			// A population of "NA" is counted as 0, so such a unit adds nothing to a district's
			// total.
			if (totpops.equals("NA")) {
				pop1m = "0";
			}
			populations.add(Integer.parseInt(pop1m));

			String countyID = getField(shapeline, (Integer) fieldNumber.get("cty"));
			counties.add(Integer.parseInt(countyID));
			String idsv1 = getField(shapeline, (Integer) fieldNumber.get("IDs"));

			ids.add(idsv1);

			double minLat = Double.parseDouble(getField(shapeline, (Integer) fieldNumber.get("minlat")));
			minLats.add(minLat);

			double maxLat = Double.parseDouble(getField(shapeline, (Integer) fieldNumber.get("maxlat")));
			maxLats.add(maxLat);

			double minLon = Double.parseDouble(getField(shapeline, (Integer) fieldNumber.get("minlon")));
			minLons.add(minLon);

			double maxLon = Double
					.parseDouble(getField(shapeline, (Integer) fieldNumber.get("maxlon")));
			maxLons.add(maxLon);
		}

		System.out.println("==============FINISHED FILE READING ==============");

		// # unique counties and their unit counts
		uniqueCounties.clear();
		countyCounts.clear();
		tempList.clear();
		tempMap.clear();
		unitsByCounty.clear();

		// Counts units per county and lists the units of each county, in the order the counties
		// first appear.
		for (int unit_1 = 0; unit_1 < unique_units.size(); unit_1++) {
			int uniformIndex = (Integer) unique_units.get(unit_1);
			int countyID = (Integer) counties.get(uniformIndex);
			if (!uniqueCounties.contains(countyID)) {
				uniqueCounties.add(countyID);
				countyCounts.put(countyID, 0);
			}

			countyCounts.put(countyID, (Integer) countyCounts.get(countyID) + 1);
			if (!unitsByCounty.containsKey(countyID)) {
				unitsByCounty.put(countyID, new ArrayList());
			}
			ArrayList tempArray = (ArrayList) unitsByCounty.get(countyID);
			tempArray.add(uniformIndex);
			unitsByCounty.put(countyID, tempArray);

		}

	}// END LOAD DATA

	/**
	 * Returns every line of the file; on an IOException it returns the lines read so far, possibly
	 * none.
	 */
	private static ArrayList readLines(File file) {
		ArrayList lines = new ArrayList();
		try (BufferedReader input = new BufferedReader(new FileReader(file))) {
			String in;
			while ((in = input.readLine()) != null) {
				lines.add(in);
			}
		} catch (IOException e) {
		}
		return lines;
	}

	/**
	 * Splits a tab-separated string into integers; for example, "7\t9\t12" gives [7, 9, 12], and
	 * an empty string gives an empty list.
	 */
	private ArrayList parseIntList(String csv) {
		ArrayList list = new ArrayList();
		int a = 0;
		while (csv.length() > 0) {
			a = csv.indexOf(delimiter);

			String tmp = "";
			if (a > 0) {
				tmp = csv.substring(0, a);
				csv = csv.substring(a + 1);
			} else {
				tmp = csv;
				csv = "";
			}
			list.add(Integer.parseInt(tmp));
		}
		return list;
	}

	/**
	 * Returns the characters of column coln, counting tabs from 0, with double quotes removed; for
	 * example, column 1 of "a\t\"b\"\tc" is b, and a missing column gives "".
	 */
	private String getField(String line, int coln) {
		String field = "";
		int coln1 = 0;
		for (int i = 0; i < line.length(); i++) {

			if (line.charAt(i) == delimiter) {
				coln1 = coln1 + 1;
			} else {
				if (coln1 == coln) {
					if (line.charAt(i) != '"') {
						field = field + line.charAt(i);
					}
				}
			}
		}
		return field;
	}

	/**
	 * Maps each header name to its column index, from 0; if a name repeats, its last column wins.
	 */
	private HashMap parseHeader(String file) {
		HashMap result = new HashMap();

		String remain = file;

		int a = 0;
		int n = 0;
		while (remain.length() > 0) {
			a = remain.indexOf(delimiter);

			String tmpField = "";
			if (a >= 0) {
				tmpField = remain.substring(0, a);
				remain = remain.substring(a + 1);
				result.put(tmpField, n);
			} else {
				result.put(remain, n);
				remain = "";
			}
			n = n + 1;
		}
		return result;
	}

	/**
	 * Returns everything after column 0, columns 1 through 999 joined by tabs and with quotes
	 * removed; for example, "5\t7\t9" gives "7\t9".
	 */
	private String extractColumn(String file, int start, int end) {
		String result = "";
		boolean read = false;
		int coln = 0;

		for (int i = 0; i < file.length(); i++) {
			if (file.charAt(i) == delimiter) {
				coln = coln + 1;

				if (coln > 999) {
					return result;
				} else if (coln > 1) {
					result = result + delimiter;
				}
			} else {
				if (coln > 0 && coln <= 999) {
					if (file.charAt(i) != '"') {
						result = result + file.charAt(i);
					}
				}
			}
		}
		return result;
	}

	private static void createEmptyFile(File newFile) {
		/* Create the file */
		try {
			File newfile = newFile;
			newfile.createNewFile();
		} catch (IOException e) {
		}

		// The list is empty, so opening the FileWriter only truncates the file, leaving it empty
		// for the appends in writeResults.
		ArrayList lines = new ArrayList();

		/* Write content using PrintWriter */
		try {
			PrintWriter bufferWritter = new PrintWriter(new FileWriter(newFile));
			for (int line = 0; line < lines.size(); line++) {
				String nextLine = (String) lines.get(line);
				bufferWritter.println(nextLine);
			}
			bufferWritter.close();

		} catch (IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't createnewfile: " + newFile);
		}

	}

} // END PROGRAM
