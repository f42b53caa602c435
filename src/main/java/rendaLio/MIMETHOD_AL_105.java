package rendaLio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class MIMETHOD_AL_105 {

	// Fields
	private ArrayList idlist = new ArrayList(); // county identifier of each block
	private ArrayList statecodes = new ArrayList(); // county code of each block
	private ArrayList populations = new ArrayList(); // Population of Block
	private HashMap statePopTotals = new HashMap(); // County Population Totals
	private ArrayList countyKeys = new ArrayList(); // county keys
	private ArrayList borderPairs = new ArrayList(); // bordering county pairs ("low_high")
	private HashMap recordPopTotals = new HashMap(); // record ID Population Totals
	private ArrayList recordKeys = new ArrayList(); // record ID keys
	private ArrayList adjacency = new ArrayList(); // adjacent blocks of each block
	private ArrayList maxLongCopy = new ArrayList(); // second copy of the bounding box max Long
	private ArrayList minL = new ArrayList(); // Bounding box min Lat
	private ArrayList minLong = new ArrayList(); // Bounding box min Long
	private ArrayList maxL = new ArrayList(); // Bounding box max Lat
	private ArrayList maxLong = new ArrayList(); // Bounding box Max Long
	private boolean ok; // set when growDistrict produced a valid split
	private File outData; // Output Directory

	private double maxDeviationLimit; // this is a tolerance limit variable
	private double idealDistrictPop; // Ideal population / district
	private int minDistrictPop, maxDistrictPop;
	private char delim = '\t'; // The format of the text file is a tab delimited file

	// The Main process
	@SuppressWarnings({ "unused", "unchecked" })
	public static void main(String[] args) {
		// The main method begins with creating an instance of the algorithm
		MIMETHOD_AL_105 k = new MIMETHOD_AL_105();
		System.out.println("STARTING NEW TEST SIMULATION ALGORITHM HERE.");
		File inData = new File("/home/researcher/Dropbox/");
		// The second folder takes priority whenever it exists.
		if (new File("C:/Research/Dropbox/").exists())
			inData = new File("C:/Research/Dropbox/");

		// THIS IS THE TOLERANCE LIMIT for ideal district population; runSeries sets the
		// limits from it once idealDistrictPop is known
		k.maxDeviationLimit = (new Double(0.01));
		k.outData = new File(inData, "FairVote4/AL");
		System.out.println(k.outData);

		long s1 = new Date().getTime();

		// keeps loading the data and running a new series
		while (true) {
			File touchFiles = new File(k.outData, "split");
			touchFiles.mkdir();
			// seed labels the part III log lines and names the series' plan folder; every Random here is created unseeded.
			int seed = (int) (Math.random() * 10000);
			// Each round reloads the data, and loadData clears and refills the block lists first.
			k.loadData(k.outData);
			k.runSeries(105, touchFiles, seed);
		}
	}

	// Splits the blocks into ndistrict connected districts whose populations stay
	// between minDistrictPop and maxDistrictPop; returns null after 5 failed attempts
	private ArrayList randomDistricts(ArrayList remaining, int ndistrict,
			int expectedpop) {
		ArrayList remaining2;
		ArrayList s;
		int attempts = 0;
		boolean stillfail = false;
		for (;;) {
			stillfail = false;
			attempts++;
			// After five failed attempts null is returned and the caller keeps its current plan.
			if (attempts > 5)
				return null;
			remaining2 = (ArrayList) remaining.clone();
			ArrayList remaining3 = (ArrayList) remaining2.clone();
			Random rgen = new Random();
			s = new ArrayList();
			int rempop = 0;
			int district = 1;
			// Each district's target is what is left after reserving the ideal population for the
			// districts still to build, clamped to the min and max limits; with 138,500 people, 3
			// districts and an ideal of 46,000 the first target is 138,500 - 92,000 = 46,500.
			while (district < ndistrict) {
				// population still to place minus the ideal population of the
				// districts still to come after this one
				double ideal_pop_left = expectedpop - rempop
						- idealDistrictPop * (ndistrict - district);
				// this part is about conforming to the max district population allowed.
				if (ideal_pop_left > maxDistrictPop) {
					ideal_pop_left = maxDistrictPop;
				}
				// In case if the ideal population left is lower then the minimum district population:
				if (ideal_pop_left < minDistrictPop) {
					ideal_pop_left = minDistrictPop;
				}
				ArrayList bestp = new ArrayList();
				ArrayList bestr = new ArrayList();
				ArrayList gonefor = new ArrayList();
				int bestp_geocount = 0;
				int r = 0;
				for (;;) {
					remaining3.clear();
					gonefor.clear();
					bestp.clear();
					bestr.clear();
					int popforn = 0;
					bestp_geocount = 0;
					int bestp_comp = 0;
					remaining3 = (ArrayList) remaining2.clone();
					gonefor.clear();
					ArrayList proportional_pop_left = new ArrayList();
					proportional_pop_left.clear();
					int start_point = (Integer) remaining3.get(rgen
							.nextInt(remaining3.size()));
					gonefor.add((int) start_point);
					popforn = (Integer) populations.get(start_point);
					remaining3.remove((Integer) start_point);
					ArrayList count = (ArrayList) adjacency.get(start_point);
					for (int j = 0; j < count.size(); j++) {
						int nodeid = (Integer) count.get(j);
						if (remaining3.contains((Integer) nodeid))
							proportional_pop_left.add(nodeid);
					}
					ArrayList start_point_geo = new ArrayList();
					start_point_geo.add((Long) idlist.get(start_point));
					ArrayList start_point_state = new ArrayList();
					start_point_state.add((Integer) statecodes.get(start_point));
					while (popforn <= maxDistrictPop
							&& proportional_pop_left.size() > 0) {
						// No real block has number 0, because index 0 of every block list is a
						// placeholder, so 0 serves as "no candidate chosen yet".
						int maincandidate = 0;
						int compactness = 1;

						// prefer a neighbour with the same county identifier
						ArrayList partialforn = (ArrayList) proportional_pop_left
								.clone();
						while (partialforn.size() > 0 && maincandidate == 0) {
							int sel_geo_id = (Integer) partialforn
									.get(rgen.nextInt(partialforn.size()));
							if (start_point_geo.contains((Long) idlist
									.get(sel_geo_id)))
								maincandidate = sel_geo_id;
							else
								partialforn.remove((Integer) sel_geo_id);
						}
						// compactness records how the next block was found: 1 for the same idlist
						// value, 2 for the same county code, 3 for any neighbour.
						if (maincandidate == 0)
							compactness = 2;
						if (maincandidate == 0)
							partialforn = (ArrayList) proportional_pop_left
									.clone();
						// then a neighbour with the same county code
						while (partialforn.size() > 0 && maincandidate == 0) {
							int sel_geo_id = (Integer) partialforn
									.get(rgen.nextInt(partialforn.size()));
							if (start_point_state.contains((Integer) statecodes
									.get(sel_geo_id)))
								maincandidate = sel_geo_id;
							else
								partialforn.remove((Integer) sel_geo_id);
						}
						if (maincandidate == 0)
							compactness = 3; // lowest level of compactness
												// (includes all nodes)

						if (popforn >= this.minDistrictPop
								&& Math.abs(popforn - ideal_pop_left) < Math
										.abs(bestp_geocount - ideal_pop_left)
								&& compactness >= bestp_comp) {
							// The snapshot is only kept when the leftover blocks stay connected;
							// the enclosing test already required at least minDistrictPop, a
							// population closer to the target than the stored best, and a
							// compactness value not below the stored one.
							if (isConnected(remaining3, this.adjacency)) {
								// now we also know that the partial solution is
								// valid
								bestp = (ArrayList) gonefor.clone();
								bestr = (ArrayList) remaining3.clone();
								bestp_geocount = (int) popforn;
								bestp_comp = compactness;
							}
						} // end if
						if (maincandidate == 0) {
							// add a random neighbour that connects so far
							maincandidate = (Integer) proportional_pop_left.get(rgen
									.nextInt(proportional_pop_left.size()));
						}
						// the population of the new connected block
						int j = (Integer) populations.get(maincandidate);
						// Growth stops once adding the candidate would move further from the
						// target; with 45,000 grown, a target of 46,500 and a 4,000-person
						// candidate, 1,500 < 2,500, so it stops.
						if (Math.abs((int) popforn - ideal_pop_left) < Math
								.abs((int) popforn + j - ideal_pop_left)) {
							// the pop is optimal, no closer to target with the
							// neighb added
							break;
						}
						gonefor.add((int) maincandidate);
						remaining3.remove((Integer) maincandidate);
						popforn = (int) popforn + (int) j;
						proportional_pop_left.remove((Integer) maincandidate);

						// adjacency of the new block
						ArrayList ik = (ArrayList) adjacency.get((int) maincandidate);
						for (int k = 0; k < ik.size(); k++) {
							int l = (Integer) ik.get(k);
							if (remaining3.contains((Integer) l)
									&& !proportional_pop_left.contains((Integer) l)) {
								proportional_pop_left.add((Integer) l);
							}
						}

						Long geocountyforks = (Long) idlist.get(maincandidate);
						if (!start_point_geo.contains(geocountyforks)) {
							start_point_geo.add(geocountyforks);
						}
						int statecd_of_maincandidate = (Integer) statecodes
								.get(maincandidate);
						if (!start_point_state
								.contains(statecd_of_maincandidate))
							start_point_state
									.add(statecd_of_maincandidate);
					} // end while
					// A start that never produced a valid snapshot leaves bestp_geocount at 0;
					// after 100 such starts this attempt is abandoned and the next one begins from
					// the full block list.
					if (bestp_geocount <= 0) {
						r++;
						if (r >= 100) {
							stillfail = true;
							break;
						}
					} else {
						break;
					}
				}
				if (stillfail == true) {
					break;
				}
				s.add(bestp.clone());

				rempop += bestp_geocount;
				for (int i = 0; i < bestp.size(); i++) {
					remaining2.remove(bestp.get(i));
				} // remove current district from the remaining blocks
				boolean connect = isConnected(bestp, this.adjacency);

				// A disconnected district ends the whole program.
				if (!connect) {
					System.out.println("PROBLEM: " + gonefor.toString());
					System.exit(0);
				}
				district = district + 1;
			} // end while
			if (!stillfail) {
				int gp = sumPopulations(remaining2, this.populations);
				// The leftover blocks form the last district, and the attempt only succeeds if
				// their population lies within the limits; otherwise a new attempt starts.
				if (gp >= minDistrictPop && gp <= maxDistrictPop) {
					s.add(remaining2.clone()); // add the remainder as the last
												// district
					return s;
				}
			}
		}

	}

	// Part I splits the state into 105 districts, part II equalizes their
	// populations and part III reduces the county splits
	@SuppressWarnings("unchecked")
	private void runSeries(int numdistrictss, File fpth, int seed) {
		// district_located maps a block number to its district number; 0 means not yet assigned.
		int[] district_located = new int[populations.size() + 1];
		district_located[0] = 0;
		for (int i = 1; i < populations.size(); i++) {
			district_located[i] = 0;
		}

		ArrayList passSeed = new ArrayList();
		int statewidepop = 0;
		// Counting starts at block 1 because index 0 is a placeholder; passSeed ends up holding
		// every block number.
		for (int i = 1; i < populations.size(); i++) {
			statewidepop += (Integer) populations.get(i);
			passSeed.add(i);
		}
		// The ideal is the state total over 105, e.g. 4,800,000 / 105 is about 45,714.3.
		this.idealDistrictPop = (new Double(statewidepop))
				/ (new Double(105));
		System.out.println("STATEWIDE pop: " + statewidepop + delim
				+ "IdealDistrictPop: " + this.idealDistrictPop);
		this.minDistrictPop = (new Double((1.0 - this.maxDeviationLimit)
				* this.idealDistrictPop)).intValue() + 1;
		System.out.println("MinDistrictPop: " + this.minDistrictPop);
		this.maxDistrictPop = (new Double((1.0 + this.maxDeviationLimit)
				* this.idealDistrictPop)).intValue();
		HashMap mergedSeeds = new HashMap();
		mergedSeeds.put(1, passSeed);
		int[] database_popp = new int[106];

		database_popp[1] = statewidepop;
		for (int i = 2; i <= 105; i++) {
			database_popp[i] = 0;
		}

		ArrayList numdistrict = new ArrayList(); // keeps track of number of
													// districts left to
													// separate
		numdistrict.add(0);
		// Index 0 is a placeholder so slot numbers match list indexes and the district numbers 1
		// to 105.
		numdistrict.add(105);

		int[] ndistrictinmerge = new int[106];
		for (int i = 1; i <= 105; i++) {
			ndistrictinmerge[i] = 0;
		}
		Random rgen = new Random();
		int currentstep = 1;
		// currentstep only advances once its slot holds a single district, so each slot is split
		// until it reaches one; the 104 splits needed for 105 districts create slots 2 to 105, and
		// then the loop ends.
		while (currentstep <= 105) {
			// a part that still holds more than one district is split in two
			if ((Integer) numdistrict.get(currentstep) > 1) {
				// resetting ok, which means this is unsuccessful
				// operation unless otherwise noted
				ok = false;
				// A slot holding n districts keeps floor(n/2) and hands n - floor(n/2) to a new
				// slot at the end; 105 becomes 52 in slot 1 and 53 in slot 2, then slot 1's 52
				// becomes 26 there and 26 in slot 3.
				int firsthalf = new Double(Math.floor(new Double((Integer) numdistrict.get(currentstep))
						/ new Double(2)))
						.intValue();

				// The half is the first branch of a district (firsthalf)
				// then by addition calculate the remainder for the second half
				// of the split (secondhalf)
				int secondhalf = (Integer) numdistrict.get(currentstep) - firsthalf;
				// For 105 districts the first half's share is 52/105, about 0.495, which
				// growDistrict turns into a population target.
				ArrayList t = (ArrayList) ((ArrayList) mergedSeeds
						.get(currentstep)).clone();
				// share of the population that goes to the first half
				double weight_district_portions = new Double(firsthalf)
						/ new Double((Integer) numdistrict.get(currentstep));
				ArrayList pickedtraitlookup = null;
				int pickedtrait = 0;
				// growDistrict is retried up to 100 times; if none returns a part, the series is
				// abandoned and main starts a new one with freshly loaded data.
				do {
					pickedtrait += 1;
					if (pickedtrait > 100) {
						System.out
								.println("========STARTING OVER AGAIN=========");
						return;
					}
				} while ((pickedtraitlookup = (ArrayList) growDistrict(
						(ArrayList) t.clone(),
						weight_district_portions)) == null);
				ArrayList remaininggeo = new ArrayList();
				// ok is only set by growDistrict when it returns a part, so a false value here
				// also ends the series.
				if (!ok) {
					return;
				}
				for (int i = 0; i < t.size(); i++) {
					int gmm = (Integer) t.get(i);
					// new_store is read before numdistrict grows, so it equals the slot index the
					// remainder receives at the put and add below; moving the add above this loop
					// would file every remainder block under the wrong slot.
					int new_store = numdistrict.size();

					if (pickedtraitlookup.contains(gmm)) {
						new_store = currentstep;
					} else {
						remaininggeo.add((Integer) gmm);
					}
					district_located[gmm] = new_store;
				}

				int pickedtraitpop = sumPopulations(pickedtraitlookup, this.populations);
				int remainingpop = sumPopulations(remaininggeo, this.populations);
				// the first half keeps the current slot, the remainder gets a
				// new slot at the end
				mergedSeeds.put(currentstep, (ArrayList) pickedtraitlookup
						.clone());
				mergedSeeds.put(numdistrict.size(), (ArrayList) remaininggeo
						.clone());

				numdistrict.set(currentstep, (int) firsthalf);
				numdistrict.add((int) secondhalf);
			} // end if statement
			else {
				currentstep += 1;
			}
		} // ends forever while loop
		System.out.println("FINISHED WITH PART 1 SPLITTING METHOD");

		System.out.println("Preliminary Population Calculations");
		double initdistdev = new Double(0);
		int high, low;
		high = 0;
		low = 999999999;
		ArrayList alldistrictids = new ArrayList();

		for (int i = 1; i <= 105; i++) {
			alldistrictids.add(i);
			database_popp[i] = sumPopulations((ArrayList) mergedSeeds.get(i),
					this.populations);
			if (database_popp[i] < low) {
				low = database_popp[i];
			}
			if (database_popp[i] > high) {
				high = database_popp[i];
			}
			initdistdev = new Double(database_popp[i]) - idealDistrictPop;
			System.out.println(Integer.toString(i) + delim
					+ Integer.toString(database_popp[i]) + delim
					+ Double.toString(100 * database_popp[i]
					/ this.idealDistrictPop) + delim
					+ Double.toString(initdistdev));
		}
		double allmaxdev = maxDeviation(alldistrictids, database_popp);
		System.out.println("low: " + low + delim + "high: " + high + delim
				+ "allmaxdev: " + allmaxdev);

		System.out
				.println("Starting PART 2: MAKE POPULATIONS EQUAL");
		// This specifies the number of tries
		int NUM_TRIES = 2000;

		int tries = 0;
		while (true) {
			tries++;

			if (tries > NUM_TRIES) {
				break;
			}

			int p = rgen.nextInt(105) + 1;

			ArrayList q = (ArrayList) mergedSeeds.get(p);
			// r holds district p and the districts bordering it
			ArrayList r;
			r = new ArrayList();
			r.clear();
			// r starts with p; p's own blocks also map to p, so the contains test keeps it only
			// once.
			r.add(p);

			for (int i = 0; i < q.size(); i++) {
				int district = (Integer) q.get(i);
				ArrayList ik = (ArrayList) adjacency.get(district);
				for (int j = 0; j < ik.size(); j++) {
					int neighbordistrict = district_located[(Integer) ik.get(j)];
					if (!r.contains(neighbordistrict)) {
						r.add(neighbordistrict);
					}
				}
			}

			// newdis holds all blocks of the districts in r
			ArrayList newdis = (ArrayList) q.clone();
			// The loop starts at 1 because index 0 is p, whose blocks q already holds.
			for (int i = 1; i < r.size(); i++) {
				ArrayList rxx = (ArrayList) mergedSeeds.get((Integer) r.get(i));
				for (int j = 0; j < rxx.size(); j++) {
					int y = (Integer) rxx.get(j);
					newdis.add(y);
				}
			}

			Integer pop = (Integer) sumPopulations(newdis, this.populations);

			HashMap newdisassigns = new HashMap();
			for (int i = 1; i < r.size(); i++) {
				int blodakey = (Integer) r.get(i);
				ArrayList mapped_assignment = (ArrayList) mergedSeeds
						.get(p);
				newdisassigns.put(blodakey, mapped_assignment);
			}
			// This shows us the max deviation for neighboring districts of p
			double max_dev_neigh_value = maxDeviation(r, database_popp);

			// Part i of the result is given to district r.get(i), so a district number can move to
			// different ground.
			ArrayList currentng = randomConnectedParts(newdis, r.size(),
					(int) pop);
			// Work is done on copies of mergedSeeds, district_located and database_popp, so a
			// rejected split leaves the plan unchanged.
			if (currentng != null) {
				HashMap newdisassigns_new = (HashMap) mergedSeeds
						.clone();
				int[] newdist_placement = (int[]) district_located.clone();
				int[] newdist_pops = (int[]) database_popp.clone();

				// fill in the district codes from the new solution
				for (int i = 0; i < r.size(); i++) {
					int cdfid = (Integer) r.get(i);
					ArrayList newng_temp_container = (ArrayList) currentng.get(i);
					newdisassigns_new.put(cdfid, newng_temp_container);
					newdist_pops[cdfid] = sumPopulations(newng_temp_container, this.populations);
					for (int j = 0; j < newng_temp_container.size(); j++) {
						newdist_placement[(Integer) newng_temp_container.get(j)] = cdfid;
					}
				}

				double newng_max_dev_value = this.maxDeviation(r,
						newdist_pops);

				// keep the new neighbourhood if the max deviation does not get worse
				if (newng_max_dev_value <= max_dev_neigh_value) {
					// Only the max deviation among the districts in r is compared, so a change
					// that leaves it equal is kept too.
					mergedSeeds = (HashMap) newdisassigns_new
							.clone();
					district_located = (int[]) newdist_placement.clone();
					database_popp = (int[]) newdist_pops.clone();

					double allmaxdev_new = maxDeviation(
							alldistrictids, database_popp);
					// Part III starts only once every district is within 1% of idealDistrictPop;
					// otherwise part II ends after NUM_TRIES tries and runSeries returns.
					if (allmaxdev_new < allmaxdev) {
						System.out.println("tries: " + tries + " old allmaxdev: "
								+ allmaxdev + " new_allmaxdev: "
								+ allmaxdev_new);
						allmaxdev = allmaxdev_new; // update allmaxdev
						// if we're also within the deviation limit for every
						// district
						if (allmaxdev_new < new Double(0.01)
								* this.idealDistrictPop) {
							System.out
									.println(" Population Calculations AFTER PART 2");
							double finaldev = 0;
							int high2 = 0;
							int low2 = 999999999;
							for (int i = 1; i <= 105; i++) {
								database_popp[i] = sumPopulations(
										(ArrayList) mergedSeeds.get(i),
										this.populations);
								if (database_popp[i] < low2) {
									low2 = database_popp[i];
								}
								if (database_popp[i] > high2) {
									high2 = database_popp[i];
								}
								finaldev = new Double(database_popp[i]) - idealDistrictPop;
								System.out.println(Integer.toString(i) + delim
										+ Integer.toString(database_popp[i])
										+ delim
										+ Double.toString(100
												* database_popp[i]
												/ this.idealDistrictPop) + delim
										+ Double.toString(finaldev));
							}
							double allmaxdev2 = (double) Math.max(Math.abs(high2 - this.idealDistrictPop),
									Math.abs(low2 - this.idealDistrictPop));
							System.out.println("low: " + low2 + delim
									+ "high: " + high2 + delim + "maxdev: "
									+ allmaxdev2);

							// PART III COUNTY REDUCTION
							int gbestp_geocount = breakScore(mergedSeeds,
									105);

							System.out
									.println("FINISHED WITH PART II PLAN...NOW ENTERING PART III COUNTY REDUCTION FOR SERIES: "
											+ Integer.toString(seed));

							// tries restarts so the part III log counts from 1; part III has no
							// exit condition and runs until the process stops.
							tries = 0;
							double compactness = new Double(0);
							while (true) {
								tries++;
								// pick a district and rebuild its neighbourhood
								p = rgen.nextInt(105) + 1;
								q = (ArrayList) mergedSeeds.get(p);
								r = new ArrayList();
								r.add(p);

								for (int i = 0; i < q.size(); i++) {
									int district = (Integer) q.get(i);
									ArrayList ik = (ArrayList) adjacency.get(district);
									for (int j = 0; j < ik.size(); j++) {
										int neighbordistrict = district_located[(Integer) ik.get(j)];
										if (!r.contains(neighbordistrict)) {
											r.add(neighbordistrict);
										}
									}
								}
								newdis = (ArrayList) q.clone();
								for (int i = 1; i < r.size(); i++) {
									ArrayList rq = (ArrayList) mergedSeeds
											.get((Integer) r.get(i));
									for (int j = 0; j < rq.size(); j++) {
										int y = (Integer) rq.get(j);
										newdis.add(y);
									}
								}

								pop = (Integer) sumPopulations(newdis, this.populations);
								newdisassigns = new HashMap();
								for (int i = 1; i < r.size(); i++) {
									int blodakey = (Integer) r.get(i);
									ArrayList mapped_assignment = (ArrayList) mergedSeeds.get(p);
									newdisassigns.put(blodakey, mapped_assignment);
								}

								// randomDistricts enforces minDistrictPop and maxDistrictPop on
								// every new district, so population limits are checked while
								// splits are reduced.
								currentng = randomDistricts(newdis, r.size(), (int) pop);
								if (currentng != null) {
									HashMap z = (HashMap) mergedSeeds.clone();
									int[] temporary_district_lookup_mimethod = (int[]) district_located.clone();

									for (int i = 0; i < r.size(); i++) {
										int cdfid = (Integer) r.get(i);
										ArrayList finalngk = (ArrayList) currentng.get(i);
										z.put(cdfid, finalngk);
										for (int j = 0; j < finalngk.size(); j++) {
											temporary_district_lookup_mimethod[(Integer) finalngk.get(j)] = cdfid;
										}
									}
									// The score is taken over the whole plan, not just the
									// districts in r.
									int new_breakscore = breakScore(z, 105);
									boolean do_insert_this_solution = false;
									// Equal scores are accepted, so the plan can move between
									// plans with the same number of splits.
									if (new_breakscore <= gbestp_geocount) {
										// splits same or better
										gbestp_geocount = new_breakscore;
										do_insert_this_solution = true;
									}
									if (do_insert_this_solution) {
										mergedSeeds = (HashMap) z.clone();
										district_located = (int[]) temporary_district_lookup_mimethod.clone();
										System.out.println("series: " + Integer.toString(seed)
												+ " tries: " + tries
												+ " new_breakscore: " + new_breakscore
												+ " new_splitmcds: 9999"
												+ " compactness: " + compactness);
										if (tries % 100 == 0 && new_breakscore <= 999) {
											// the current plan, a line a block from 1, in this series' folder
											File seriesFolder = new File(fpth, Integer.toString(seed));
											seriesFolder.mkdir();
											try {
												BufferedWriter output = new BufferedWriter(new FileWriter(new File(seriesFolder, "ass.txt")));
												for (int i = 1; i < populations.size(); i++) {
													output.write(Integer.toString(district_located[i]));
													output.newLine();
												}
												output.close();
											} catch (IOException e) {
												System.out.println("couldn't write to: " + seriesFolder);
											}
										}
									}
								}
							} // end while
						}
					}
				}
			}
		} // end main while
	}

	// Counts the county splits of a plan: counties split between exactly two
	// districts count once, a split county paired with a bordering two-way split
	// counts only when repeated, and the remaining splits count per district
	private int breakScore(HashMap geoassignments, int numdistricts) {

		ArrayList c1 = new ArrayList(); // county codes found in each district
		ArrayList c2 = new ArrayList(); // district of each entry of c1
		ArrayList z1 = new ArrayList(); // county codes split by each district
		ArrayList z2 = new ArrayList(); // district of each entry of z1
		for (int currentdistrict = 1; currentdistrict <= numdistricts; currentdistrict++) {
			ArrayList rec = (ArrayList) geoassignments.get(currentdistrict);
			ArrayList scodes = new ArrayList();
			scodes.clear();
			ArrayList statecode_matchsplit = new ArrayList(); // counties only
																// partly inside
																// this district
			statecode_matchsplit.clear();
			HashMap n = new HashMap(); // population of each county inside this
										// district
			n.clear();

			for (int p = 0; p < rec.size(); p++) {
				int statecode = (Integer) statecodes.get((Integer) rec
						.get(p));
				int bloid = (Integer) populations.get((Integer) rec.get(p));
				if (!scodes.contains(statecode)) {
					scodes.add(statecode);
				}
				if (!statecode_matchsplit.contains(statecode)) {
					statecode_matchsplit.add(statecode);
					n.put(statecode, 0);
				}
				// n holds the population of each county found so far in this district; once it
				// reaches the county's total in statePopTotals, the county lies wholly inside and
				// no longer counts as split.
				int n_holder = (Integer) n.get(statecode);
				n_holder = n_holder + bloid;
				n.put(statecode, n_holder);

				// the whole county lies inside this district
				if (n_holder >= (Integer) statePopTotals.get(statecode))
					if (statecode_matchsplit.contains(statecode))
						statecode_matchsplit.remove((Integer) statecode);
			}
			// A district inside a single county counts no split.
			if (scodes.size() == 1) {
				statecode_matchsplit.clear();
			}
			for (int i = 0; i < scodes.size(); i++) {
				c1.add((Integer) scodes.get(i));
				c2.add(currentdistrict);
			}
			for (int i = 0; i < statecode_matchsplit.size(); i++) {
				z1.add((Integer) statecode_matchsplit.get(i));
				z2.add(currentdistrict);
			}
		}

		ArrayList k1 = new ArrayList(); // counties split between exactly two
										// districts
		ArrayList s1 = new ArrayList(); // "county x district" of those splits
		for (int i = 0; i < z1.size(); i++) {
			int splitcode = (Integer) z1.get(i);
			int splitdistrict = (Integer) z2.get(i);
			int incount = countOccurrences(c1, splitcode);
			int splitcount = countOccurrences(z1, splitcode);
			// A county found in exactly two districts and only partly in each is a two-way split
			// and counts once through k1, e.g. county 7 shared by districts 3 and 4.
			if (incount == 2 && splitcount == 2) {
				s1.add(Integer.toString(splitcode) + "x"
						+ Integer.toString(splitdistrict));
				if (!k1.contains(splitcode)) {
					k1.add(splitcode);
				}
			}
		}

		ArrayList pairature = new ArrayList();
		ArrayList unmatched = new ArrayList();
		for (int i = 0; i < z1.size(); i++) {
			int nbstate_ci = (Integer) z1.get(i);
			int nbdistrict_ci = (Integer) z2.get(i);
			int statecode_statecode_difext_nbstate_ci = 3; // 1 = two-way split,
															// 2 = paired, 3 = unmatched
			if (k1.contains(nbstate_ci)) {
				statecode_statecode_difext_nbstate_ci = 1;
			}
			// A split county that is not a two-way split is paired with a two-way split county
			// that borders it and is split in the same district; borderPairs keys put the smaller
			// code first, e.g. 3_17.
			if (statecode_statecode_difext_nbstate_ci == 3) {
				for (int si = 0; si < k1.size(); si++) {
					Integer paired = (Integer) k1.get(si);
					int xu = nbstate_ci;
					if (paired.intValue() < xu) {
						xu = paired;
					}
					int yx = nbstate_ci;
					if (paired.intValue() > yx) {
						yx = paired;
					}
					String checkvec = Integer.toString(xu) + "_" + Integer.toString(yx);
					if (borderPairs.contains(checkvec)
							&& s1.contains(Integer.toString(paired.intValue())
									+ "x" + Integer.toString(nbdistrict_ci))) {
						pairature.add(paired);
						statecode_statecode_difext_nbstate_ci = 2;
						break;
					}
				}
			}
			if (statecode_statecode_difext_nbstate_ci == 3) {
				unmatched.add(nbdistrict_ci);
			}
		}

		ArrayList uniquepairature = new ArrayList();
		uniquepairature.clear();
		for (int i = 0; i < pairature.size(); i++) {
			int paired = (Integer) pairature.get(i);
			if (!uniquepairature.contains(paired)) {
				uniquepairature.add(paired);
			}
		}
		// Each pairing with the same two-way county beyond the first adds one split.
		int repeatedpairs = pairature.size() - uniquepairature.size();

		ArrayList uniqueunmatched = new ArrayList();
		uniqueunmatched.clear();
		for (int i = 0; i < unmatched.size(); i++) {
			int district = (Integer) unmatched.get(i);
			if (!uniqueunmatched.contains(district)) {
				uniqueunmatched.add(district);
			}
		}
		int unmatchedsplits = 0;
		for (int i = 0; i < uniqueunmatched.size(); i++) {
			int district = (Integer) uniqueunmatched.get(i);
			int count = countOccurrences(unmatched, district);
			// A district with two unmatched splits and exactly two counties counts them as one.
			if (count == 2 && countOccurrences(c2, district) == 2) {
				count = 1;
			}
			unmatchedsplits += count;
		}

		// The total is two-way splits plus repeated pairings plus the remaining per-district
		// counts.
		int numberofcutsplits = k1.size() + repeatedpairs + unmatchedsplits;
		return numberofcutsplits;
	}

	private static int countOccurrences(ArrayList haystack, int h) {
		int matches = 0;
		final int needle = h;
		for (int i = 0; i < haystack.size(); i++) {
			// The Integer is unboxed, so values are compared, not references.
			if ((Integer) haystack.get(i) == needle) {
				matches += 1;
			}
		}
		return matches;
	}

	// largest absolute difference from the ideal population among the given districts
	private double maxDeviation(ArrayList districts, int[] district_lookup) {
		// district_lookup is indexed by district number and holds district populations; an empty
		// list gives 0.
		double dev;
		double max = new Double(0);
		for (int i = 0; i < districts.size(); i++) {
			int s = (Integer) districts.get(i);
			int ad = district_lookup[s];
			dev = Math.abs(new Double(ad) - this.idealDistrictPop);
			if (dev > max) {
				max = dev;
			}
		}
		return max;
	}

	// Splits the blocks into nparts connected parts of about equal population;
	// returns null after 5 failed attempts
	private ArrayList randomConnectedParts(ArrayList draft, int nparts,
			int expectedpop) {
		int attempts = 0;
		for (;;) {
			attempts += 1;
			if (attempts > 5)
				return null;
			boolean stillfail = false;
			ArrayList remaining = (ArrayList) draft.clone();
			ArrayList remaining2 = (ArrayList) remaining.clone();
			Random rgen = new Random();
			ArrayList s = new ArrayList();
			int rempop = 0;
			int district = 1;
			// The target spreads the population still unassigned evenly over the parts still to
			// build, using integer division: 150,001 people over 3 parts gives 50,000.
			while (district < nparts) {
				// target population of this part (integer division)
				double ideal_pop_left = (expectedpop - rempop)
						/ (nparts - district + 1);
				ArrayList gonefor = new ArrayList();
				int popforn = 0;
				int retries = 0;
				for (;;) { // look for a solution for this part
					remaining2.clear();
					gonefor.clear();
					remaining2 = (ArrayList) remaining.clone();
					gonefor.clear();
					ArrayList currentneighbs = new ArrayList();
					currentneighbs.clear();
					int start_point = (Integer) remaining2.get(rgen
							.nextInt(remaining2.size()));
					gonefor.add(start_point);
					popforn = (Integer) populations.get(start_point);
					remaining2.remove((Integer) start_point);
					ArrayList x = (ArrayList) adjacency.get(start_point);
					for (int j = 0; j < x.size(); j++) {
						int u = (Integer) x.get(j);
						if (remaining2.contains(u))
							currentneighbs.add(u);
					}
					ArrayList start_point_geo = new ArrayList();
					start_point_geo
							.add((Long) idlist.get(start_point));
					ArrayList start_point_state = new ArrayList();
					start_point_state.add((Integer) statecodes
							.get(start_point));
					// There is no best snapshot and no min or max limit here: a part grows until
					// it reaches the target, the frontier empties, or the next block would
					// overshoot by more than the part falls short.
					while (popforn < ideal_pop_left
							&& currentneighbs.size() > 0) {
						int maincandidate = 0;
						// prefer a neighbour with the same county identifier
						ArrayList partialforn = (ArrayList) currentneighbs
								.clone();
						while (partialforn.size() > 0 && maincandidate == 0) {
							int randomstart = (Integer) partialforn.get(rgen
									.nextInt(partialforn.size()));
							if (start_point_geo
									.contains((Long) idlist
											.get(randomstart)))
								maincandidate = randomstart;
							else
								partialforn.remove((Integer) randomstart);
						}
						if (maincandidate == 0) {
							partialforn = (ArrayList) currentneighbs.clone();
						}
						// then a neighbour with the same county code
						while (partialforn.size() > 0 && maincandidate == 0) {
							int randomstart = (Integer) partialforn.get(rgen
									.nextInt(partialforn.size()));
							if (start_point_state
									.contains((Integer) statecodes
											.get(randomstart)))
								maincandidate = randomstart;
							else
								partialforn.remove((Integer) randomstart);
						}
						if (maincandidate == 0)
							maincandidate = (Integer) currentneighbs.get(rgen
									.nextInt(currentneighbs.size()));
						// the population of the new connected block
						int j = (Integer) populations.get(maincandidate);
						if (Math.abs((int) popforn - ideal_pop_left) < Math
								.abs((int) popforn + j - ideal_pop_left)) {
							break;
						}
						// add to region until ideal pop exceeded
						gonefor.add((int) maincandidate);
						remaining2.remove((Integer) maincandidate);
						popforn = (int) popforn + (int) j;
						currentneighbs.remove((Integer) maincandidate);
						ArrayList x1 = (ArrayList) adjacency.get((int) maincandidate);
						for (int i = 0; i < x1.size(); i++) {
							int l = (Integer) x1.get(i);
							if (remaining2.contains((Integer) l)
									&& !currentneighbs.contains((Integer) l)) {
								currentneighbs.add((Integer) l);
							}
						}
						Long startpgeo = (Long) idlist.get(maincandidate);
						if (!start_point_geo.contains(startpgeo))
							start_point_geo.add(startpgeo);
						int statecd = (Integer) statecodes
								.get(maincandidate);
						if (!start_point_state.contains(statecd))
							start_point_state.add(statecd);
					}
					// A part is kept only when the leftover blocks stay connected; up to 500
					// restarts from new random blocks are made per part, and running out of them
					// abandons the attempt.
					boolean connect = isConnected(remaining2, this.adjacency);
					if (connect) {
						break; // the rest is still connected, keep this part
					}
					retries += 1;
					if (retries >= 500) {
						stillfail = true;
						break;
					}
				}
				if (stillfail) {
					break;
				}
				s.add(gonefor.clone());
				rempop += popforn;
				remaining = (ArrayList) remaining2.clone();
				district += 1;
			} // ends while district < nparts
			if (!stillfail) {
				// The remainder becomes the last part without any population check.
				int gue = sumPopulations(remaining, this.populations);
				s.add(remaining.clone()); // the remainder is the last part
				return s;
			}
		} // ends forever
	}

	// Grows two parts from a random block and the block farthest from it until
	// every block is assigned, then moves blocks so that the first part holds
	// about the given share of the population; returns the first part or null
	private ArrayList growDistrict(ArrayList nodes, double expectedpop) {
		Random rgen = new Random();
		long m1msec = new Date().getTime();
		int sum = sumPopulations(nodes, populations);
		double dpop = expectedpop * new Double(sum);
		if (new Double(new Date().getTime() - m1msec) / new Double(1000) > new Double(60)) {
			System.out
					.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: 60");
			return null;
		}

		ArrayList remaining = (ArrayList) nodes.clone();
		ArrayList r1 = new ArrayList();
		ArrayList r2 = new ArrayList();
		ArrayList frontier1 = new ArrayList(); // candidate blocks for r1
		ArrayList frontier2 = new ArrayList(); // candidate blocks for r2

		int g1id = (Integer) remaining.get(rgen.nextInt(remaining.size()));
		r1.add((int) g1id);
		int g1pop = (Integer) populations.get(g1id);
		remaining.remove((Integer) g1id); // remove because selected
		ArrayList x = (ArrayList) adjacency.get(g1id);
		for (int j = 0; j < x.size(); j++) {
			int nb = (Integer) x.get(j);
			if (remaining.contains(nb))
				frontier1.add(nb);
		}
		// the block farthest from the first seed is the second seed
		int g2id = farthestNode(g1id, (ArrayList) nodes.clone());
		remaining.get(rgen.nextInt(remaining.size()));
		// The second part starts at the block reached last by a breadth-first search from the
		// first seed, so the two growth fronts begin far apart.
		r2.add((Integer) g2id);
		int g2pop = (Integer) populations.get(g2id);
		remaining.remove((Integer) g2id);
		x = (ArrayList) adjacency.get(g2id);
		for (int j = 0; j < x.size(); j++) {
			int nb = (Integer) x.get(j);
			if (remaining.contains(nb))
				frontier2.add(nb);
		}
		boolean isr1 = true;
		// Each round grows r1 when g1pop * (1 - w) / w < g2pop, that is g1pop / w < g2pop / (1 -
		// w), and r2 otherwise; with w = 0.5 this is simply g1pop < g2pop, so both parts grow in
		// step with their shares.
		while (true) {
			// The 60-second limit is measured from the start of this call; a timeout returns null
			// and counts as one of runSeries' 100 tries.
			if (new Double(new Date().getTime() - m1msec) / new Double(1000) > new Double(60)) {
				System.out.println("ABORTED EARLY AFTER WAITING: 60");
				return null;
			}
			// grow the part that is behind its share of the population
			if (new Double(g1pop) * ((new Double(1) - expectedpop) / expectedpop) < new Double(g2pop)) {
				if (frontier1.size() == 0)
					break;
				int nextid;
				// Frontier lists can hold duplicates and blocks already taken by the other part,
				// so stale entries at the head are dropped until one still in remaining is found.
				for (nextid = (Integer) frontier1.get(0); !remaining.contains(nextid); nextid = (Integer) frontier1.get(0)) {
					frontier1.remove(0);
					if (frontier1.size() == 0)
						break;
				}
				if (frontier1.size() == 0)
					break;
				r1.add(nextid);
				g1pop += (Integer) populations.get(nextid);
				remaining.remove((Integer) nextid);
				x = (ArrayList) adjacency.get(nextid);
				for (int j = 0; j < x.size(); j++) {
					int nb = (Integer) x.get(j);
					if (remaining.contains(nb))
						frontier1.add(nb);
				}
			} else {
				if (frontier2.size() == 0)
					break;
				int nextid;
				for (nextid = (Integer) frontier2.get(0); !remaining.contains(nextid); nextid = (Integer) frontier2.get(0)) {
					frontier2.remove(0);
					if (frontier2.size() == 0)
						break;
				}
				if (frontier2.size() == 0)
					break;
				r2.add(nextid);
				g2pop += (Integer) populations.get(nextid);
				remaining.remove((Integer) nextid);
				x = (ArrayList) adjacency.get(nextid);
				for (int j = 0; j < x.size(); j++) {
					int nb = (Integer) x.get(j);
					if (remaining.contains(nb))
						frontier2.add(nb);
				}
			}

			if (remaining.size() == 0) {
				ok = true;
				return r1;
			}
		}

		// When growth reaches every block, r1 is returned without the population rebalancing
		// below.
		if (remaining.size() == 0) {
			ok = true;
			return r1;
		}

		// unreached blocks go to the part that still had candidates
		if (frontier1.size() == 0)
			isr1 = false;
		// Blocks no frontier reached all go to r1, unless r1's frontier ran dry, in which case all
		// go to r2. The inner loop skips entries as it removes them, so the outer loop repeats
		// until none are left.
		while (remaining.size() > 0) {
			for (int j = 0; j < remaining.size(); j++) {
				int k = (Integer) remaining.get(j);
				int d1 = (Integer) populations.get(k);
				if (isr1) {
					r1.add((int) k);
					g1pop += d1;
				} else {
					r2.add((int) k);
					g2pop += d1;
				}
				remaining.remove((Integer) k);
			}
		}
		// dpop is the first part's target, share times total; with a share of 52/105 and 4,800,000
		// people it is about 2,377,143.
		if (g1pop < dpop) // if part 1 falls short of the desired pop
		{
			// Boundary blocks of r2 are tried in random order; each seeds a connected group moved
			// from r2 to r1 until r1 reaches dpop, and the move is kept only if what is left of r2
			// stays connected. Blocks without neighbours in both parts are skipped without
			// counting, and the tenth boundary try gives up.
			ArrayList needed = (ArrayList) r2.clone();
			int tries = 0;
			while (needed.size() != 0) {
				int selitem = (Integer) needed.get(rgen.nextInt(needed
						.size()));
				needed.remove((Integer) selitem);
				int countr1 = 0;
				int countr2 = 0;
				x = (ArrayList) adjacency.get(selitem); // check for perimeter
														// criteria
				for (int j = 0; j < x.size(); j++) {
					int id2 = (Integer) x.get(j);
					if (r2.contains((int) id2))
						countr1 += 1;
					if (r1.contains((int) id2))
						countr2 += 1;
				}
				// countr1 counts neighbours in r2 and countr2 those in r1; a block needs both to
				// lie on the boundary.
				if (countr1 > 0 && countr2 > 0) {
					tries += 1; // up to 10 tries to meet the adj, pop criteria
					if (tries >= 10) {
						return null;
					}
					ArrayList r1part = (ArrayList) r1.clone();
					ArrayList r2part = (ArrayList) r2.clone();
					ArrayList curgrow = new ArrayList();
					curgrow.add((int) selitem);
					r1part.add((int) selitem);
					r2part.remove((Integer) selitem);
					int popupdate = (Integer) populations.get(selitem);
					int j = 0;

					// move connected blocks of part 2 until part 1 reaches its share
					while (new Double(g1pop + popupdate) < dpop && j < curgrow.size()) {
						// curgrow is walked in insertion order, so the moved group spreads
						// breadth-first from selitem through r2 blocks only.
						int aa = (Integer) curgrow.get(j);
						j += 1;
						x = (ArrayList) adjacency.get(aa);
						for (int i = 0; i < x.size(); i++) {
							int nodett = (Integer) x.get(i);
							if (!curgrow.contains((int) nodett)
									&& r2.contains((int) nodett)) {
								curgrow.add((int) nodett);
								r1part.add((int) nodett);
								r2part.remove((Integer) nodett);
								popupdate = popupdate + (Integer) populations
										.get(nodett);
							}
						}
					}
					if (isConnected(r2part, this.adjacency)) {
						ok = true;
						return (ArrayList) r1part.clone();
					}
				}
			}
			return null;
		}

		// Here part 1 is at or above its share, and the same procedure moves a connected group of
		// r1 blocks to r2 until r2 reaches the rest of the total.
		double dpop2 = new Double(sum) - dpop;
		ArrayList needed = (ArrayList) r1.clone();
		int tries = 0;
		while (needed.size() != 0) {
			int selitem = (Integer) needed.get(rgen.nextInt(needed.size()));
			needed.remove((Integer) selitem);
			int countr1 = 0;
			int countr2 = 0;
			x = (ArrayList) adjacency.get(selitem);
			for (int j = 0; j < x.size(); j++) {
				int id2 = (Integer) x.get(j);
				if (r1.contains((int) id2))
					countr1 += 1;
				if (r2.contains((int) id2))
					countr2 += 1;
			}
			if (countr1 > 0 && countr2 > 0) {
				tries += 1;
				if (tries >= 10) {
					return null;
				}
				ArrayList r2part = (ArrayList) r2.clone();
				ArrayList r1part = (ArrayList) r1.clone();
				ArrayList curgrow = new ArrayList();
				curgrow.add((int) selitem);
				r2part.add((int) selitem);
				r1part.remove((Integer) selitem);
				int popupdate = (Integer) populations.get(selitem);
				int j = 0;

				// move connected blocks of part 1 until part 2 reaches its share
				while (new Double(g2pop + popupdate) < dpop2 && j < curgrow.size()) {
					int aa = (Integer) curgrow.get(j);
					j += 1;
					x = (ArrayList) adjacency.get(aa);
					for (int i = 0; i < x.size(); i++) {
						int nodett = (Integer) x.get(i);
						if (!curgrow.contains((int) nodett)
								&& r1.contains((int) nodett)) {
							curgrow.add((int) nodett);
							r2part.add((int) nodett);
							r1part.remove((Integer) nodett);
							popupdate = popupdate + (Integer) populations
									.get(nodett);
						}
					}
				}
				if (isConnected(r1part, this.adjacency)) {
					ok = true;
					return (ArrayList) r1part.clone();
				}
			}
		}

		return null;

	}

	private static int sumPopulations(ArrayList BlockIDs, ArrayList pop_of_blocks) {
		int completion = 0;
		for (int i = 0; i < BlockIDs.size(); i++) {
			completion += (Integer) pop_of_blocks.get((Integer) BlockIDs.get(i));
		}
		return completion;
	}

	// Breadth-first search from fromnode over the members; the last node
	// reached is returned as the farthest one
	private int farthestNode(int fromnode, ArrayList members) {
		ArrayList e;
		ArrayList x;
		e = new ArrayList();
		e.add((int) fromnode);
		int g = 0;
		int currentcheck = -1;
		// Every member must be reachable from fromnode through members, or the queue runs out
		// before e reaches members.size(); a one-member list returns -1. Farthest means last in
		// breadth-first order, so most hops away.
		while (e.size() < members.size()) {
			int p = (Integer) e.get(g);
			g += 1;
			x = (ArrayList) adjacency.get(p);
			for (int i = 0; i < x.size(); i++) {
				int aa = (Integer) x.get(i);
				if (!e.contains((Integer) aa)) {
					if (members.contains((Integer) aa)) {
						e.add((int) aa);
						currentcheck = aa;
					}
				}
			}
		}
		// the very last add is the furthest
		return currentcheck;
	}

	// true if all blocks of the list are connected through the adjacency b2
	private static boolean isConnected(ArrayList list, ArrayList b2) {
		boolean ests = true; // assume connected
		if (list.size() <= 0)
			return true;
		ArrayList e = new ArrayList();
		int startd = (Integer) list.get(0);
		e.add((Integer) startd);
		ArrayList adj = (ArrayList) b2.get(startd);
		ArrayList x = new ArrayList();
		for (int i = 0; i < adj.size(); i++) {
			// add neighbors to list
			int aa = (Integer) adj.get(i);
			if (list.contains((Integer) aa))
				x.add((int) aa);
		}
		// while there are items in edge keep searching
		while (x.size() > 0) {
			int nn = (Integer) x.get(x.size() - 1);
			// last entry in the list
			x.remove(x.size() - 1);
			if (!e.contains((Integer) nn))
				e.add((int) nn);
			adj = (ArrayList) b2.get(nn);
			for (int i = 0; i < adj.size(); i++) {
				int aa = (Integer) adj.get(i);
				if (!x.contains((Integer) aa) && !e.contains((Integer) aa)) {
					if (list.contains((Integer) aa)) {
						x.add((int) aa);
					}
				}
			}
		}
		// e holds distinct reached blocks, so a list with duplicate entries is never reported as
		// connected.
		if (e.size() != list.size()) {
			// not every node of the list was reached
			ests = false;
		}
		return ests;
	}

	@SuppressWarnings("unused")
	private void loadData(File folderName) {
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + folderName.toString());
		File infTouches = new File(folderName, "touches_java.txt");
		File infVoter = new File(folderName, "votes_java.txt");

		populations.clear();
		statecodes.clear();
		idlist.clear();
		adjacency.clear();
		minL.clear();
		minLong.clear();
		maxL.clear();
		maxLong.clear();
		maxLongCopy.clear();
		// index 0 stays empty so that block numbers can be used as indexes
		populations.add(null);
		statecodes.add(null);
		idlist.add(null);
		adjacency.add(null);
		minL.add(null);
		minLong.add(null);
		maxL.add(null);
		maxLong.add(null);
		maxLongCopy.add(null);

		ArrayList textLines = readLines(infVoter);
		ArrayList touchLines = readLines(infTouches);

		// the first line of the voter file holds the column names
		HashMap indx = parseHeader((String) textLines.get(0));
		for (int line_number = 0; line_number < touchLines.size(); line_number++) {
			String bkd = (String) touchLines.get(line_number);
			// Touches line i belongs to voter line i + 1, because only the voter file starts with
			// a header; the nth line pair becomes block n.
			String bardolphy = (String) textLines.get(line_number + 1);

			// the touches line lists the adjacent blocks from field 1 onwards
			ArrayList portion = parseIntList(extractField(bkd, 1, 999));
			adjacency.add(portion);
			String l1 = getField(bardolphy, (Integer) indx
					.get("rownumber"));
			String cty = getField(bardolphy, (Integer) indx
					.get("cty"));
			// idlist and statecodes are both parsed from the cty column, so both hold the same
			// county number for a block.
			statecodes.add(Integer.valueOf(Integer.parseInt(cty)));
			String ctykey = getField(bardolphy, (Integer) indx
					.get("cty"));
			idlist.add(Long.valueOf(Long.parseLong(ctykey)));

			String totpop = getField(bardolphy, (Integer) indx
					.get("TotPop"));

			String totpopempty_string = totpop;

			// A TotPop of NA is read as a population of 0; any other non-numeric value throws
			// NumberFormatException.
			if (totpop.equals("NA"))
				totpopempty_string = "0";

			int addedpop = Integer.parseInt(totpopempty_string);
			populations.add(Integer.valueOf(addedpop));
			String minlat = getField(bardolphy, (Integer) indx
					.get("minlat"));
			minL
					.add(Double.valueOf(Double
							.parseDouble(minlat)));
			String maxlat = getField(bardolphy, (Integer) indx
					.get("maxlat"));
			maxL
					.add(Double.valueOf(Double
							.parseDouble(maxlat)));
			// Bounding box min Long
			String minlon = getField(bardolphy, (Integer) indx
					.get("minlon"));
			minLong.add(Double.valueOf(Double
					.parseDouble(minlon)));
			// Bounding box Max Long
			String maxlong = getField(bardolphy, (Integer) indx
					.get("maxlon"));
			maxLong.add(Double.valueOf(Double
					.parseDouble(maxlong)));
			String lonforrenumber = getField(bardolphy, (Integer) indx
					.get("maxlon"));
			maxLongCopy.add(Double.valueOf(Double
					.parseDouble(lonforrenumber)));
		} // end for
		System.out.println("==============FINISHED FILE READING ==============");

		// population totals per county code and per county identifier
		countyKeys.clear();
		statePopTotals.clear();
		recordKeys.clear();
		recordPopTotals.clear();
		// statePopTotals feeds the whole-county test in breakScore.
		for (int i = 1; i < populations.size(); i++) {
			int add = (Integer) populations.get(i);
			int adst = (Integer) statecodes.get(i);
			long recid = (Long) idlist.get(i);
			if (!statePopTotals.containsKey(adst)) {
				countyKeys.add(Integer.valueOf(adst));
				statePopTotals.put(Integer.valueOf(adst), 0);
			}
			int t = (Integer) statePopTotals.get(adst);
			statePopTotals.put(adst, t + add);
			if (!recordPopTotals.containsKey(recid)) {
				recordKeys.add(Long.valueOf(recid));
				recordPopTotals.put(Long.valueOf(recid), 0);
			}
			int y = (Integer) recordPopTotals.get(recid);
			recordPopTotals.put(recid, y + add);
		}
		// pairs of county codes that border each other
		for (int i = 1; i < adjacency.size(); i++) {
			int currentobs = i;
			int currentkey = (Integer) statecodes.get(i);
			ArrayList be = (ArrayList) adjacency.get(currentobs);
			for (int j = 0; j < be.size(); j++) {
				int obs2 = (Integer) be.get(j);
				int checkk = (Integer) statecodes.get(obs2);
				// Each pair of bordering county codes is stored once as "low_high".
				if (currentkey != checkk) {
					int a1 = currentkey;
					if (checkk < a1)
						a1 = checkk;
					int a2 = currentkey;
					if (checkk > a2)
						a2 = checkk;
					String borderstate = Integer.toString(a1) + '_' + Integer.toString(a2);
					if (!borderPairs.contains((String) borderstate)) {
						borderPairs.add(borderstate);
					}
				}
			}
		}

	}

	// reads all lines of the file; read errors leave the list as it is
	private static ArrayList readLines(File file) {

		ArrayList textLines;
		String line;
		textLines = new ArrayList();
		textLines.clear();

		// A missing or unreadable file yields the lines read so far, possibly none.
		try (BufferedReader dataRead = new BufferedReader(new FileReader(file))) {
			while ((line = dataRead.readLine()) != null) {
				textLines.add(line);
			}
		} catch (IOException e3) {
		}

		return textLines;
	}

	private ArrayList parseIntList(String str) {
		ArrayList ansRecordIdesList = new ArrayList();
		// An empty string gives an empty list, a block with no neighbours.
		while (str.length() > 0) {
			int sc = str.indexOf(delim);
			String id = "";
			if (sc > 0) {
				id = str.substring(0, sc);
				str = str.substring(sc + 1);
			} else {
				id = str;
				str = "";
			}
			ansRecordIdesList.add(Integer.parseInt(id));
		}
		return ansRecordIdesList;
	}

	// returns field j of a delimited line without quote characters
	private String getField(String BlockID, int j) {
		String e = "";
		int y = 0;
		// Fields are counted by delimiters from 0; a field past the end of the line returns "".
		for (int i = 0; i < BlockID.length(); i++) {
			if (BlockID.charAt(i) == delim) {
				y++;
			} else {
				if (y == j) {
					if (BlockID.charAt(i) != '"') {
						e = e + BlockID.charAt(i);
					}
				}
			}
		}
		return e;
	}

	// maps each column name of the header line to its index
	private HashMap parseHeader(String bkd) {
		HashMap hasseq = new HashMap();
		String key;
		int y = 0;
		while (bkd.length() > 0) {
			int x = bkd.indexOf(delim);
			if (x >= 0) {
				key = bkd.substring(0, x);
				bkd = bkd.substring(x + 1);
				// A repeated column name keeps its last index.
				hasseq.put(key, y);
			} else {
				key = bkd;
				hasseq.put(key, y);
				bkd = "";
			}
			y++;
		}
		return hasseq;
	}

	// returns fields 1 to upperbound of a delimited line, still delimited,
	// without quote characters
	private String extractField(String BlockID, int byrecord_touches, int upperbound) {
		String e = "";
		int y = 0;

		for (int i = 0; i < BlockID.length(); i++) {
			if (BlockID.charAt(i) == delim) {
				y++;
				// Delimiters between kept fields stay in, so the result can go straight to
				// parseIntList.
				if (y > upperbound) {
					return e;
				} else if (y > 1) {
					e = e + delim;
				}
			} else {
				if (y > 0 && y <= upperbound)
				{
					if (BlockID.charAt(i) != '"') // no quotes included
					{
						e = e + BlockID.charAt(i);
					}
				}
			}
		}
		return e;
	}

}
