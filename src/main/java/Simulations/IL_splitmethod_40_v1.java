/*
 * Builds random 40-seat district plans from block-level tables and appends each finished plan as
 * one tab-separated line to an assignments file. readInputFiles fills parallel 1-based per-block
 * lists of populations, adjacency and coordinates that the planning methods read, so it must run
 * before runPlan. runPlan halves groups of seats with formDistrict until each group holds one
 * seat. It then evens district populations by moving single border blocks, with isConnected
 * keeping each losing district in one piece, and re-splits neighboring district pairs with
 * refineDistrict, which scores splits by convex-hull perimeter. The flags solutionFound and
 * improved carry results from those helpers back to runPlan, and writeResults records the plan.
 */
package Simulations;

import java.awt.Point;
import java.awt.Polygon;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class IL_splitmethod_40_v1 {

	/**
	 * Parallel per-block tables filled by readInputFiles: position k holds block k's value and
	 * position 0 holds null, so block ids run from 1 and equal their index.
	 */
	private ArrayList demVotes=new ArrayList();
	private ArrayList repVotes=new ArrayList();
	private ArrayList populations=new ArrayList();
	private ArrayList popTotals=new ArrayList();
	/**
	 * neighbors.get(k) is the list of block ids adjacent to block k, read from the touches file;
	 * every growth, connectivity and move step walks these lists.
	 */
	private ArrayList neighbors=new ArrayList();
	/**
	 * Raw coordinates per block; perimeter scales them by 10000 before building a hull.
	 */
	private ArrayList xCoords=new ArrayList();
	private ArrayList yCoords=new ArrayList();
	/**
	 * Set true by formDistrict just before each non-null return; runPlan clears it before
	 * splitting a group and reads it after each call.
	 */
	private boolean solutionFound=false;
	private File dataFolder;
	/**
	 * Filled at the end of runPlan with one member list per district at index k, after a null at
	 * index 0.
	 */
	private ArrayList plans;
	/**
	 * Set by refineDistrict when any split it tried beat the starting perimeter; runPlan uses it
	 * to reset its no-progress counter.
	 */
	private boolean improved;
	/**
	 * Tab, the column separator of both input files and of the output line.
	 */
	private char separator=(char)9;  //tab delimited; 

	/**
	 * Leaves dataFolder unset; main assigns it before readInputFiles is called.
	 */
	public IL_splitmethod_40_v1(){
		demVotes=new ArrayList();
		repVotes=new ArrayList();
		plans=new ArrayList();

	}

	/**
	 * Runs without end: each pass reloads the input tables from ElectionData/IL under whichever
	 * root exists and builds one plan, so the output file grows by at most one line per pass.
	 */
	public static void main(String argv[]) {

		IL_splitmethod_40_v1 sim = new IL_splitmethod_40_v1();

		System.out.println("STARTING NEW TEST SIMULATION ALGORITHM HERE.");
		File testRoot = new File("/home/simuser/Desktop/Dropbox/");
		File altRoot = new File("C:/Research/Dropbox/");
		// The second root replaces the first only when it exists on this machine.
		if (altRoot.exists()) testRoot = altRoot;

		while (true) {
			sim.dataFolder = new File(testRoot,"ElectionData/IL");
			long startTime = new Date().getTime();

			//if the folder exists get data, do a calculation, and write the result.
			if (sim.dataFolder.exists()) {
				File simsFolder = new File(sim.dataFolder,"sims");
				// mkdir just returns false when the folder already exists, so repeating it on
				// every pass is harmless.
				simsFolder.mkdir();  //if sims subdirectory does not exist, make it.
				int numSeats=40;
				
				// With 40 seats the file is sims/40_assignments.txt; writeResults appends to it
				// rather than overwriting it.
				File assignFile = new File(simsFolder,Integer.toString(numSeats)+"_assignments.txt");
				System.out.println(assignFile);
				int numChecked=0;
				if (assignFile.exists()) {
					// Counts the plans already stored, one per line.
					ArrayList checklist = readLines(assignFile);
					numChecked = checklist.size();
				}
				else numChecked=0;
				
				System.out.println(sim.dataFolder);
				// Must run before runPlan, because runPlan sizes everything from the populations
				// list this fills.
				sim.readInputFiles(sim.dataFolder);

				sim.runPlan(numSeats,assignFile);
			}

		}

	}

	/**
	 * Applies b0 + b1*input and then the logistic curve e^z/(1+e^z); for input 0.5, z is about
	 * 0.2405 and the output about 0.560, and the output crosses 0.5 near input 0.487.
	 */
	private static double logistic(double input) {
		Double b0 = new Double(-8.92877);
		Double b1 = new Double(18.33855);
		double output = b0+b1*input;
		output = Math.exp(output)/(1+Math.exp(output));
		return output;
	}

	/**
	 * Sums both parties' votes over the member block ids and returns the Democratic share of the
	 * two-party total; blocks with 60/40 and 20/80 give 80/200 = 0.4. An empty list or blocks with
	 * no votes give 0/0, which is NaN in double arithmetic.
	 */
	private double voteShare(ArrayList members) {
		int demVotes1=0;
		int repVotes1=0;
		int index1;
		for (int m=0; m < members.size(); m++) {
			index1 = (Integer) members.get(m);
			demVotes1+=(Integer) demVotes.get(index1);
			repVotes1+=(Integer) repVotes.get(index1);
		}
		return (new Double(demVotes1)/(new Double(demVotes1) + new Double(repVotes1)));
	}
	
	/**
	 * Returns the members of the first part, whose share of the pool's population should be near
	 * goalShare, or null when the 60-second budget runs out or no connected flip is found within
	 * the allowed candidates. Only blocks in pool are used; neighbors outside it are ignored.
	 */
	private ArrayList formDistrict(ArrayList pool, double goalShare) {
		// grows two regions from two seed blocks so that the first one ends up with about goalShare of the pool's population.
		Random rand = new Random();
		long startTime = new Date().getTime();

		// With a pool of 1,000,000 people and goalShare 0.4, targetPop is 400,000.
		int statePop = sumPopulation(pool,populations);
		double targetPop = goalShare*new Double(statePop);
		double finishTime = new Double(new Date().getTime()-startTime)/1000;
		if ((finishTime) > new Double(60)) { 
			System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: "+60);
			return null;
		}
		// Works on a copy so the caller's pool is left unchanged; tempPool always holds the blocks
		// not yet in either region.
		ArrayList tempPool = (ArrayList) pool.clone();
		ArrayList region1 = new ArrayList();
		ArrayList region2 = new ArrayList();
		ArrayList frontier1 = new ArrayList();
		ArrayList frontier2 = new ArrayList();
		// The first seed is random; its neighbors still in the pool start region 1's frontier, a
		// first-in first-out queue that can hold duplicates and blocks already taken.
		int chosen1 = (Integer) tempPool.get(rand.nextInt(tempPool.size()));
		region1.add(chosen1);
		int pop1 = (Integer) populations.get(chosen1);
		tempPool.remove((Integer) chosen1);
		ArrayList tempneighbors = (ArrayList) neighbors.get(chosen1);
		for (int s=0; s < tempneighbors.size(); s++) {
			int v = (Integer) tempneighbors.get(s);
			if (tempPool.contains(v)) {
				frontier1.add((Integer) v);
			}

		}
		int chosen2 = (Integer) tempPool.get(rand.nextInt(tempPool.size()));
		// the second seed is the block reached last by a breadth-first search from the first seed
		chosen2 = findConnectedNeighbor(chosen1,(ArrayList) pool.clone());
		// Using the last block found keeps the second seed at the greatest hop distance from the
		// first, so the regions grow from opposite sides.
		region2.add(chosen2);
		int pop2 = (Integer) populations.get(chosen2);
		tempPool.remove((Integer) chosen2);
		tempneighbors = (ArrayList) neighbors.get(chosen2);
		for (int s=0; s < tempneighbors.size(); s++) {
			int v = (Integer) tempneighbors.get(s);
			if (tempPool.contains(v)) {
				frontier2.add((Integer) v);
			}
		}
		// the region that receives the leftover blocks if growing stops early.
		boolean currentChoice = true;

		// this loop grows the two regions until the pool is used up or a region cannot grow.
		while (true) {

			// code to force it to be finished by a certain time
			finishTime = new Double(new Date().getTime()-startTime)/1000;
			if ((finishTime) > new Double(60)) { 
				System.out.println("ABORTED EARLY AFTER WAITING: "+60);
				return null;
			}
			
			// grow region 1 while it is below its share of the population, otherwise grow region 2.
			if ((new Double(pop1)*((new Double(1)-goalShare)/goalShare) < new Double(pop2))) {
				if (frontier1.size()==0) break;
				chosen1 = (Integer) frontier1.get(0);
				// Stale frontier entries, already taken by either region, are dropped from the
				// head until a free block appears or the frontier runs out.
				while (!tempPool.contains((Integer) chosen1)) {			
					frontier1.remove(0);
					if (frontier1.size()==0) break;
					chosen1 = (Integer) frontier1.get(0);
				}
				if (frontier1.size()==0) break;
				region1.add((Integer) chosen1);
				pop1+=(Integer) populations.get(chosen1);
				tempPool.remove((Integer) chosen1);
				tempneighbors = (ArrayList) neighbors.get(chosen1);
				for (int s=0; s < tempneighbors.size(); s++) {
					int v = (Integer) tempneighbors.get(s);
					if (tempPool.contains(v)) {
						frontier1.add((Integer) v);
					}
				}
			}
			else {
				// Same steps as for region 1, with region 2's frontier and population.
				if (frontier2.size()==0) break;
				chosen2 = (Integer) frontier2.get(0);
				while (!tempPool.contains((Integer) chosen2)) {			
					frontier2.remove(0);
					if (frontier2.size()==0) break;
					chosen2 = (Integer) frontier2.get(0);
				}
				if (frontier2.size()==0) break;
				region2.add((Integer) chosen2);
				pop2+=(Integer) populations.get(chosen2);
				tempPool.remove((Integer) chosen2);
				tempneighbors = (ArrayList) neighbors.get(chosen2);
				for (int s=0; s < tempneighbors.size(); s++) {
					int v = (Integer) tempneighbors.get(s);
					if (tempPool.contains(v)) {
						frontier2.add((Integer) v);
					}
				}
			}
			if (tempPool.size()==0) break;
		}

		// once the loop stops, either every block is assigned or one of the regions had no room left to grow.
		if (tempPool.size()==0) {
			// Growth kept the shares close step by step, so a fully grown split is returned
			// without any flip.
			solutionFound=true;
			return (ArrayList) region1.clone();
		}
		// hand all the remaining blocks to one region: region 1 unless its frontier ran out.
		if (frontier1.size()==0) currentChoice=false;
		int chosen=-1;

		// Removing inside the for loop shifts the next block into slot t, which the loop then
		// skips, so the outer while repeats passes until tempPool is empty.
		while (tempPool.size() > 0) {
			for (int t=0; t < tempPool.size();t++) {
				chosen = (Integer) tempPool.get(t);
				int tempPop = (Integer) populations.get(chosen);

				if (currentChoice) {
					region1.add(chosen);
					pop1+=tempPop;
				} else {
					region2.add(chosen);
					pop2+=tempPop;
				}
				tempPool.remove((Integer)chosen);
			}
		}

		// if region 1 is short of the population target, flip over a connected group of blocks from region 2.
		if (new Double(pop1) < targetPop) {
			// Candidates are drawn at random from region 2 without replacement; each is tried as
			// the start of a group to move.
			tempPool = (ArrayList) region2.clone();

			int tryCount=0;
			while (tempPool.size()!=0) {

				int tempIndex = rand.nextInt((tempPool.size()));
				chosen = (Integer) tempPool.get(tempIndex);
				tempPool.remove((Integer) chosen);
				// count the block's neighbors in part 2 and in part 1.  If it touches both, the block is a good candidate.
				int otherNeighbors1=0;
				int otherNeighbors2=0;
				tempneighbors = (ArrayList) neighbors.get(chosen);
				for (int v=0; v < tempneighbors.size();v++) {
					int n = (Integer) tempneighbors.get(v);
					if (region2.contains(n)) otherNeighbors1++;
					if (region1.contains(n)) otherNeighbors2++;
				}
				// it's possible to swap this block, assuming we don't destroy the connected geography of part 2 by doing so.
				if (otherNeighbors1>0 && otherNeighbors2>0) {
					// Only candidates touching both regions are counted; the tenth one ends the
					// call with null, so at most nine groups are tried.
					tryCount++;
					if (tryCount>=10) { // give up after 10 candidates
						return null;
					}
					ArrayList tempregion1=(ArrayList)region1.clone();
					ArrayList tempregion2=(ArrayList)region2.clone();
					ArrayList newflip = new ArrayList();
					newflip.add(chosen);
					tempregion1.add(chosen);
					tempregion2.remove((Integer) chosen);
					int trypop1 = (Integer) populations.get(chosen);
					int tryindex=0;
					// keep adding neighboring part 2 blocks until the population target is met.
					while (new Double(pop1+trypop1) < targetPop && tryindex < newflip.size()) {
						int nextnode = (Integer) newflip.get(tryindex);
						tryindex++;
						tempneighbors = (ArrayList) neighbors.get(nextnode);
						for (int v=0; v < tempneighbors.size(); v++) {
							int index = (Integer) tempneighbors.get(v);
							// skip blocks already in the group or not in part 2.
							if (newflip.contains(index)) continue;
							if (!region2.contains(index)) continue;
							newflip.add(index);
							tempregion1.add(index);
							tempregion2.remove((Integer) index);
							trypop1+=(Integer) populations.get(index);
						}
					}
					// accept the flip only if part 2 stays connected.
					boolean force_connected=true;
					if (force_connected) {	
						// Only region 2 is tested because it is the side losing blocks; the moved
						// group grew out from a block touching region 1.
						if (isConnected(tempregion2,neighbors)) {
							ArrayList flip1=(ArrayList)tempregion2.clone();
							ArrayList flip2=(ArrayList)tempregion1.clone();
							int strongPop=0;
							for (int s=0; s < newflip.size(); s++) {
								int pop = (Integer) populations.get((Integer) newflip.get(s));
								strongPop+=pop;	
							}
							solutionFound=true;
							// Returns region 1 plus the moved group.
							return (ArrayList) flip2.clone();
						}
					}
				}

			}
			// Region 2 ran out of boundary candidates before any group kept it connected, so this
			// split attempt fails and runPlan tries again.
			return null;
		}
		// if region 1 has too much population, flip over a connected group of blocks from region 1 to region 2.
		else {
			// Region 2's goal is the rest of the pool: with 1,000,000 people and targetPop 400,000
			// it is 600,000.
			double popGoalPart2 = new Double(statePop)-targetPop;
			tempPool = (ArrayList) region1.clone();

			int tryCount=0;
			while (tempPool.size()!=0) {
				int tempIndex = rand.nextInt((tempPool.size()));
				chosen = (Integer) tempPool.get(tempIndex);
				tempPool.remove((Integer) chosen);
				// count the block's neighbors in part 1 and in part 2.  If it touches both, the block is a good candidate.
				int otherNeighbors1=0;
				int otherNeighbors2=0;
				tempneighbors = (ArrayList) neighbors.get(chosen);
				for (int v=0; v < tempneighbors.size();v++) {
					int n = (Integer) tempneighbors.get(v);
					if (region1.contains(n)) otherNeighbors1++;
					if (region2.contains(n)) otherNeighbors2++;
				}
				// it's possible to swap this block, assuming we don't destroy the connected geography of part 1 by doing so.
				if (otherNeighbors1>0 && otherNeighbors2>0) {
					tryCount++;
					if (tryCount>=10) { // give up after 10 candidates
						return null;
					}
					ArrayList tempregion2=(ArrayList)region2.clone();
					ArrayList tempregion1=(ArrayList)region1.clone();
					ArrayList newflip = new ArrayList();
					newflip.add(chosen);
					tempregion2.add((Integer) chosen);
					tempregion1.remove((Integer) chosen);
					int trypop2 = (Integer) populations.get(chosen);
					int tryindex=0;
					// keep adding neighboring part 1 blocks until part 2 reaches its population goal.
					while (new Double(pop2+trypop2) < popGoalPart2 && tryindex < newflip.size()) {
						int nextnode = (Integer) newflip.get(tryindex);
						tryindex++;
						tempneighbors = (ArrayList) neighbors.get(nextnode);
						for (int v=0; v < tempneighbors.size(); v++) {
							int index = (Integer) tempneighbors.get(v);
							// skip blocks already in the group or not in part 1.
							if (newflip.contains(index)) continue;
							if (!region1.contains(index)) continue;
							newflip.add(index);
							tempregion2.add((Integer) index);
							tempregion1.remove((Integer) index);
							trypop2+=(Integer) populations.get(index);
						}
					}
					// accept the flip only if part 1 stays connected.
					boolean force_connected=true;
					if (force_connected) {	
						// Here region 1 loses the group, so it is the side that must stay
						// connected; the returned list is region 1 after the group leaves.
						if (isConnected(tempregion1,neighbors)) {
							ArrayList flip1=(ArrayList)tempregion2.clone();
							ArrayList flip2=(ArrayList)tempregion1.clone();
							int strongPop=0;
							for (int s=0; s < newflip.size(); s++) {
								int pop = (Integer) populations.get((Integer) newflip.get(s));
								strongPop+=pop;	
							}
							solutionFound=true;
							return (ArrayList) flip2.clone();
						}
					}
				}

			}

			return null;
		}
	}

	/**
	 * Builds one plan of n districts in three phases over the shared maps: recursive bisection
	 * with formDistrict, single-block moves that even out populations, and pairwise re-splits
	 * scored by perimeter. Returns without writing when a bisection fails 100 times or the evening
	 * phase gives up; otherwise ends by calling writeResults.
	 */
	private void runPlan(int n,File output) {

		System.out.println("Starting PART 1...");
		// Keeps district k at index k of plans, afresh for each plan.
		plans.clear();
		plans.add(null);	
		// Maps block id to district id; every block starts in district 1 and the map is updated at
		// every split, move and re-split.
		HashMap assignments = new HashMap<Integer, Integer>();
		ArrayList allids = new ArrayList();
		int statePop=0;
		// i starts at 1 to skip the null placeholder, so allids lists the real block ids in order.
		for (int i=1;i<populations.size();i++){
			statePop+=(Integer)populations.get(i);
			allids.add(i);
		}
		System.out.println("STATEWIDE pop: "+statePop);
		// For example 12,800,000 people over 40 seats gives an ideal of 320,000 per district.
		double idealDistrictPop = new Double(statePop)/new Double(n);
		System.out.println("IdealDistrictPop: "+ idealDistrictPop);
		
		double maxDev=0;
		int max=0;
		int min=999999999;

		Double temp;
		int[]districtPop=new int[n+1];

		ArrayList unassigned=(ArrayList) allids.clone();
		// Maps a district id to its list of block ids; it and assignments must always agree.
		HashMap district_members= new HashMap<Integer,ArrayList>();
		district_members.put(1,allids);
		districtPop[1]=statePop;
		for (int i=2;i<=n;i++){
			districtPop[i]=0;
		}

		// prepare for a recursive bipartition method. 
		ArrayList block_assignments=new ArrayList();
		// Index is a group id and value the seats that group still holds; index 0 is a placeholder
		// and group 1 starts with all n seats.
		block_assignments.add(0);
		block_assignments.add(n);
		ArrayList remaining_seats = new ArrayList();
		ArrayList startingSeats=new ArrayList();

		for (int i=1; i < populations.size(); i++) {
			assignments.put(i, 1);
		}

		district_members.put(1,(ArrayList)allids.clone());

		int level = 1;
		double prop_target=-1;
		// level does not advance after a split, so the same group is halved again until it holds
		// one seat; each split appends one group id, and after n-1 splits ids 1..n each hold one
		// seat. With n = 40, group 1 goes 40, 20, 10, 5, 2, 1.
		while (level<=n) {
		
			System.out.println("round: "+level);
			// don't split a block of districts that has only one seat.
			if ((Integer)block_assignments.get(level) > 1) {
				
				solutionFound=false;
				// SPLIT METHOD CODE.
				int tempseattotal1 = new Double(Math.floor(new Double(((Integer)block_assignments.get(level))).doubleValue()/new Double(2).doubleValue())).intValue();
				int tempseattotal2 = (Integer) block_assignments.get(level) - tempseattotal1;

				int numberTries=0;

				// share of the population that the first part should receive.
				prop_target = new Double(tempseattotal1)/new Double(((Integer)block_assignments.get(level)));
				
				boolean finished=false;
				while (finished==false) {
					numberTries++;	
					// After 100 failed attempts the whole plan is abandoned with nothing written,
					// and main starts another.
					if (numberTries>100) {
						System.out.println("========STARTING OVER AGAIN=========");
						return; 
					}
					ArrayList tempPool = (ArrayList) ( (ArrayList) district_members.get(level)).clone();
					ArrayList tempDist1 = formDistrict((ArrayList)tempPool.clone(),prop_target);

					// if a split was found, assign its blocks.
					if (tempDist1!=null) {
						finished=false;
						tempPool = (ArrayList) ( (ArrayList) district_members.get(level)).clone();
						ArrayList tempDist2 = new ArrayList();
						if (solutionFound) {
							finished=true;
							// assign the new district
							int assign1 = 0;
							int assign2 = 0;
							assign1 = level;
							// The first part keeps this group's id and the second gets the next
							// unused id, which equals the current size of block_assignments.
							assign2 = block_assignments.size();


							// Every block of the group is reassigned, so assignments stays
							// consistent with district_members.
							for (int i=0; i < tempPool.size(); i++) {
								int idnum = (Integer) tempPool.get(i);
								if (tempDist1.contains(idnum)) {
									assignments.put(idnum, assign1);
								} else {
									tempDist2.add(idnum);
									assignments.put(idnum, assign2);
								}
							}
							int tempPop1 = sumPopulation(tempDist1,populations);
							int tempPop2 = sumPopulation(tempDist2,populations);



							// report the proportion actually reached.
							double resultingTarget1 = new Double(tempPop1).doubleValue()/new Double(tempPop1+tempPop2).doubleValue();
							System.out.println("part1prop target: "+prop_target + separator+" Actual target: " + resultingTarget1);

							district_members.put(level,(ArrayList) tempDist1.clone());
							//add district 2
							district_members.put(block_assignments.size(),(ArrayList) tempDist2.clone());

							//now replace the seat count at this level, and add an entry for the second part.
							block_assignments.set(level,(Integer)tempseattotal1);
							block_assignments.add((Integer)tempseattotal2);
						}
						else {
							finished=false; // start over
						}
					}
					else {
						finished=false; // keep going
					}
				}
				
			}
			else {
				level++; 
			}
			System.out.println(block_assignments);
		}

		System.out.println("Preliminary Population Calculations");


		Double temppop=new Double(0);
		max=0;
		min=999999999;
		double[]devPop=new double[n+1];
		

		// Recomputes each district's population from its members; the last printed column is the
		// signed gap from the ideal.
		for (int i=1;i<=n;i++){
			ArrayList tempDistrict=(ArrayList) district_members.get(i);
			districtPop[i]=sumPopulation(tempDistrict,populations);
			if (districtPop[i] < min) min=districtPop[i];
			if (districtPop[i] > max) max=districtPop[i];
			devPop[i]=new Double(districtPop[i])-(idealDistrictPop);
			System.out.println(Integer.toString(i)+separator+Integer.toString(districtPop[i])+separator+Double.toString(100*(districtPop[i])/(idealDistrictPop)) + separator + Double.toString(devPop[i]));
			temp = voteShare(tempDistrict);
			temp = logistic(temp);
		}


		// maxDev is the larger of the distances of the smallest and the largest district from the
		// ideal.
		maxDev=Math.max(Math.abs((max-idealDistrictPop)), Math.abs((min-idealDistrictPop)));
		System.out.println("low: "+min+separator+"high: "+max+separator+"maxdev: "+ maxDev);

		// start the local search algorithm to find a split that equalizes the population.
		System.out.println("Starting PART 2: MAKE POPULATIONS EQUAL");
		// now, search for a swap that will even out the population. 
		Random rand2 = new Random();
		int tries=0;
		int maxtries=1000000;
		// Each try picks a random block and a random neighbor of it; when they sit in different
		// districts, one of the two may move across.
		while (true){
			boolean moved=false;
			tries++;
			if (tries%10000==0) {
				System.out.println("tries: "+tries);
			}
			int index1 = rand2.nextInt(allids.size());
			int id1=(Integer)allids.get(index1);
			int part1=(Integer)assignments.get(id1);
			ArrayList neighborhood=(ArrayList)neighbors.get(id1);
			int index2 = rand2.nextInt(neighborhood.size());
			int id2=(Integer)neighborhood.get(index2);
			int part2=(Integer)assignments.get(id2);


			if (part1==part2){  //invalid swap.
			}		
			else{
				// Worked case with ideal 100: part1 at 110, part2 at 95 and id1 of 8 gives oldDev
				// 10 and tryDev max(|102-100|, |103-100|) = 3, so the move is taken.
				double oldDev1=Math.max(Math.abs(districtPop[part1]-idealDistrictPop),Math.abs(districtPop[part2]-idealDistrictPop));
				int tempPop1=(Integer)populations.get(id1);
				int tempPop2=(Integer)populations.get(id2);
				//try swapping 1 to part2
				double tryDev=Math.max(Math.abs(districtPop[part1]-tempPop1-idealDistrictPop),Math.abs(districtPop[part2]+tempPop1-idealDistrictPop));
				if (tryDev < oldDev1){
					// need to test to make sure the new plan is connected
					ArrayList tempCheck=(ArrayList)((ArrayList)district_members.get(part1)).clone();
					tempCheck.remove((Integer)id1);
					if (isConnected(tempCheck,neighbors)){
					
					//make the swap
					ArrayList tempDist2=(ArrayList)((ArrayList)district_members.get(part2)).clone();
					tempDist2.add((Integer)id1);
					district_members.put(part1,tempCheck);
					district_members.put(part2,tempDist2);
					districtPop[part1]-=tempPop1;
					districtPop[part2]+=tempPop1;
					assignments.put(id1, part2);
					moved=true;
					System.out.println("Moved: "+ id1 + " from "+part1 +" to: " +part2);
					}
				}
				//try swapping 2 to part 1
				tryDev=Math.max(Math.abs(districtPop[part1]+tempPop2-idealDistrictPop),Math.abs(districtPop[part2]-tempPop2-idealDistrictPop));
				// Tried only when the first direction did not move, so one try moves at most one
				// block.
				if (!moved && tryDev < oldDev1){
					// first test to make sure that the swap is connected.
					ArrayList tempCheck=(ArrayList)((ArrayList)district_members.get(part2)).clone();
					tempCheck.remove((Integer)id2);
					if (isConnected(tempCheck,neighbors)){

					//make the swap
					ArrayList tempDist1=(ArrayList)((ArrayList)district_members.get(part1)).clone();
					tempDist1.add((Integer)id2);
					district_members.put(part1,tempDist1);
					district_members.put(part2,tempCheck);
					districtPop[part1]+=tempPop2;
					districtPop[part2]-=tempPop2;
					assignments.put(id2, part1);
					moved=true;
					System.out.println("Moved: "+ id2 + " from "+part2 +" to: " +part1);
					}
				}

			}
			if (moved){
				int tempmax=0;
				int tempmin=999999999;
				for (int i=1;i<=n;i++){
					if (districtPop[i] < tempmin) tempmin=districtPop[i];
					if (districtPop[i] > tempmax) tempmax=districtPop[i];
				}	
				maxDev=Math.max(Math.abs(tempmax-idealDistrictPop),Math.abs(tempmin-idealDistrictPop));
				System.out.println("low: "+tempmin+separator+"high: "+tempmax+separator+"maxdev: "+maxDev);
				// tries counts consecutive tries without a move.
				tries=0;
			}
			// Stops once the worst district is within 1% of the ideal or within 5000 people of it,
			// whichever allows more.
			if  (maxDev < new Double(.01)*idealDistrictPop  || (maxDev < 5000)){
				break;
			}
			
			// Gives up without writing after more than 1,000,000 tries in a row without a move.
			if (tries>maxtries){
				solutionFound=false;
				return;	
			}
			// maxDev changes only after a move, so a plan above 100000 is dropped at the end of
			// the first try that leaves it there.
			if (maxDev>100000){
				solutionFound=false;
				return;
			}
		}
		

		System.out.println("Starting PART 3: COMPACTIFY");

		// repeatedly pick two neighboring districts and re-split their combined blocks into the lowest-perimeter pair found.
		int tempref1;
		int tempref2;
		Random rand=new Random();
		int loop1=0;
		int tempallidsSize=allids.size();
		
		int loop2=0;
		// Runs until more than 20 re-splits have been done or more than 30 in a row brought no
		// perimeter gain.
		while(true){
			// randomly pick an id and find its district.
			int starter=(Integer)allids.get(rand.nextInt(tempallidsSize));
			tempref1=(Integer)assignments.get(starter);
			tempref2=tempref1;
			ArrayList tempnearby=(ArrayList)neighbors.get(starter);
			// look for a neighbor in a different district
			for (int i=0; i < tempnearby.size();i++){
				int neighborId=(Integer)tempnearby.get(i);
				tempref2=(Integer)assignments.get(neighborId);
				if (tempref2!=tempref1){
					break;
				}
			}
			if(tempref1!=tempref2){
				ArrayList set1=(ArrayList)((ArrayList)district_members.get(tempref1)).clone();
				ArrayList set2=(ArrayList)((ArrayList)district_members.get(tempref2)).clone();
				
				// refineDistrict returns the block list to keep under tempref1; every other block
				// from both sets goes to tempref2.
				ArrayList part1 = refineDistrict(set1,set2);
				
				// loop2 counts consecutive re-splits without a perimeter gain.
				if (improved) loop2=0;
				else loop2++;
				ArrayList part2=new ArrayList();
				int tempp1=0;
				int newRef1=-1;
				// part1 is the lowest-perimeter split found for the two districts.
				// FINALIZED FOR DISTRICT 1
				for (int i=0; i < set1.size();i++){
					tempp1=(Integer)set1.get(i);
					if (part1.contains(tempp1)){
						newRef1=tempref1;
					}
					else{
						newRef1=tempref2;
						part2.add(tempp1);
					}
					assignments.put(tempp1,newRef1);
				}	
				int tempp2=0;
				// FINALIZED FOR DISTRICT 2
				for (int i=0; i < set2.size();i++){
					tempp2=(Integer)set2.get(i);
					if (part1.contains(tempp2)){
						newRef1=tempref1;
					}  
					else{
						newRef1=tempref2;
						part2.add(tempp2);
					}
					assignments.put(tempp2,newRef1);
				}
				loop1++;
				System.out.print(Integer.toString(loop1)+",");

				// finalized for both 1 & 2
				district_members.put(tempref1,part1);
				district_members.put(tempref2,part2);
			}
			if (loop1>20){
				break;
			}
			if (loop2>30){
				System.out.println("");
				break;
			}
		}
		temppop=new Double(0);
		max=0;
		min=999999999;
		for (int i=1;i<=n;i++){
			
			ArrayList tempDistrict=(ArrayList) district_members.get(i);
			// save plan to the plans arraylist
			plans.add(tempDistrict);
			districtPop[i]=sumPopulation(tempDistrict,populations);
			if (districtPop[i] < min) min=districtPop[i];
			if (districtPop[i] > max) max=districtPop[i];
			devPop[i]=new Double(districtPop[i])-(idealDistrictPop);
			
			System.out.println(Integer.toString(i)+separator+Integer.toString(districtPop[i])+separator+Double.toString(100*(districtPop[i])/(idealDistrictPop)));
			temp = voteShare(tempDistrict);
			
			temp = logistic(temp);
		}
		maxDev=Math.max(Math.abs((max-idealDistrictPop)), Math.abs((min-idealDistrictPop)));
		
		System.out.println("FINISHED WITH  NONCOMPACT PLAN.");
		// writeResults receives the maxDev measured after the re-splits.
		writeResults(n,plans,idealDistrictPop,maxDev, allids, assignments,output);
	}


	/**
	 * Pools the blocks of two districts and regrows them from two random seeds, growing the
	 * lower-population part each step, until five complete splits are compared or time runs out.
	 * Returns the first part of the lowest-perimeter split, or set1 itself when none beats the
	 * starting perimeter sum.
	 */
	private ArrayList refineDistrict(ArrayList set1, ArrayList set2) {
		Random rand = new Random();
		long startTime = new Date().getTime();
		
		improved=false;
		ArrayList allpairs = new ArrayList();
		for (int i=0; i < set1.size();i++){
			allpairs.add((Integer)set1.get(i));
		}
		for (int i=0; i < set2.size(); i++) {
			allpairs.add((Integer)set2.get(i));
		}
		// Baseline to beat: the summed hull perimeters of the current pair; it drops each time a
		// better split is found.
		double originalpair=perimeter(set1)+perimeter(set2);

		// the current split is the starting best pick.
		ArrayList bestPick=(ArrayList)(set1.clone());
		// number of complete splits compared so far; stops after five.
		int totaliter=0;
		// Attempts that stall with blocks left over are not counted, so only completed splits use
		// up the five; the time limits end runs of stalls.
		while (totaliter < 5) {
			// poll the clock to see how long we've been searching.
			double finishTime = new Double(new Date().getTime()-startTime)/1000;
			if ((finishTime) > new Double(20)) { 
				System.out.println("ABORTED EARLY 10 SECONDS...");
				return bestPick;
			}

			// R1, R2 and tempDissolvePart1 start as empty lists.
			ArrayList R1 = (ArrayList)set1.clone();
			R1.clear();

			ArrayList R2 = (ArrayList)set1.clone();
			R2.clear();

			ArrayList tempPool = (ArrayList) (allpairs.clone());
			// every block placed in either part so far.
			ArrayList tempDissolvePart1=(ArrayList)set1.clone();
			tempDissolvePart1.clear();

			ArrayList frontierset1 = new ArrayList();
			ArrayList frontierset2 = new ArrayList();

			// pick two random seed blocks, one for each part.
			int chosenIndex1 = (Integer) tempPool.get(rand.nextInt(tempPool.size()));
			R1.add((Integer)chosenIndex1);
			int pop1 = (Integer) populations.get(chosenIndex1);
			tempPool.remove((Integer)chosenIndex1);
			tempDissolvePart1.add((Integer)chosenIndex1);
			ArrayList nearby = (ArrayList) neighbors.get(chosenIndex1);
			int v=0;

			for (int i = 0; i < nearby.size(); i++) {
				v = (Integer) nearby.get(i);
				if (tempPool.contains(v)) {
					frontierset1.add((Integer) v);
				}
			}

			// The second seed is drawn at random from what remains, so it may sit anywhere in
			// either district.
			int chosenIndex2 = (Integer) tempPool.get(rand.nextInt(tempPool.size()));
			R2.add((Integer) chosenIndex2);
			int pop2 = (Integer) populations.get(chosenIndex2);
			tempPool.remove((Integer)chosenIndex2);
			tempDissolvePart1.add((Integer)chosenIndex2);
			nearby = (ArrayList) neighbors.get(chosenIndex2);
			for (int j = 0; j < nearby.size(); j++) {
				v = (Integer) nearby.get(j);
				if (tempPool.contains(v)) {
					frontierset2.add((Integer) v);
				}
			}	

			while (true) {

				finishTime = new Double(new Date().getTime()-startTime)/1000;
				if ((finishTime) > new Double(10)) { 
					System.out.println("ABORTED EARLY 10 SECONDS...");
					return bestPick;
				}	
				
				// grow the part with the smaller population.
				if (pop1 < pop2) {
					if (frontierset1.size() == 0) break;
					v = (Integer) frontierset1.get(0);
					while (!tempPool.contains((Integer) v)) {			
						// remove with an Integer argument removes by value, dropping the first
						// matching entry rather than the item at that index.
						frontierset1.remove((Integer) v);
						if (frontierset1.size()==0) break;
						v = (Integer) frontierset1.get(0);
					}
					if (frontierset1.size()==0) break;

					R1.add((Integer) v);
					pop1+=(Integer) populations.get(v);
					tempPool.remove((Integer) v);
					tempDissolvePart1.add((Integer) v);
					nearby = (ArrayList) neighbors.get(v);
					for (int n = 0; n < nearby.size(); n++) {
						int m = (Integer) nearby.get(n);
						if (tempPool.contains(m)) {
							frontierset1.add((Integer) m);
						}
					}
				}
				else {
					if (frontierset2.size() == 0) break;
					v = (Integer) frontierset2.get(0);
					while (!tempPool.contains((Integer) v)) {			
						frontierset2.remove((Integer) v);
						if (frontierset2.size()==0) break;
						v = (Integer) frontierset2.get(0);
					}
					if (frontierset2.size()==0) break;

					R2.add((Integer) v);
					pop2+=(Integer) populations.get(v);
					tempPool.remove((Integer) v);
					tempDissolvePart1.add((Integer) v);
					nearby = (ArrayList) neighbors.get(v);
					for (int n = 0; n < nearby.size(); n++) {
						int m = (Integer) nearby.get(n);
						if (tempPool.contains(m)) {
							frontierset2.add((Integer) m);
						}
					}
				}
				if (tempPool.size() == 0) break;	

			}
			// Only a split covering every block is compared; a lower perimeter replaces bestPick
			// and becomes the new baseline.
			if (tempPool.size()==0) {

				// found a potential replacement. check its perimeter.
				double pair_pairPerimeter=perimeter(R1)+perimeter(R2);				
				totaliter++;
				if (pair_pairPerimeter < originalpair) {
					bestPick = (ArrayList) R1.clone();
					originalpair = pair_pairPerimeter;
					improved=true;
				}
				
			}

		}
		return bestPick;
	}
	/**
	 * Appends one tab-separated line: ideal population, maxDev, maxDev as a share of the ideal,
	 * then the district of every block in allids order. With ideal 320000 and maxDev 3200 the line
	 * starts 320000.0, 3200.0, 0.01.
	 */
	private void writeResults(int n, ArrayList myplans,double idealPop,double maxDev, ArrayList allids, HashMap assignments,File outfile) {
		for (int k=1; k <= n; k++) {
			
			ArrayList temparraylist= (ArrayList) myplans.get(k);
		}
		System.out.println("OUTPUT SIMFILE: " + outfile);
		BufferedWriter writer = null;
		File tempFile=outfile;
		String tempText= Double.toString(idealPop)+separator+Double.toString(maxDev)+separator+Double.toString(new Double(maxDev/idealPop));
		for (int i=0; i < allids.size(); i++) {
			Integer id = (Integer) allids.get(i);

			tempText+=separator+Integer.toString((Integer) assignments.get((int)id));
		}
		// Plans whose maxDev is 9999999 or more are not written.
		if (maxDev < new Double(9999999) ) {
		try {
			// The true flag opens the file for appending, so earlier plans stay in it.
			writer =new BufferedWriter(new FileWriter(tempFile,true));
			writer.write(tempText);
			writer.newLine();
			writer.close();
		} catch (IOException ex) {
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't write to: "+tempFile);
		}
		}

	}
	/**
	 * Adds populations over the given ids; an empty list gives 0 and an id listed twice counts
	 * twice.
	 */
	private static int sumPopulation(ArrayList tempPool,ArrayList populations) {
		int statePop=0;
		for (int i=0;i<tempPool.size();i++){
			int index1 = (Integer)tempPool.get(i);	
			int pop1=(Integer)populations.get(index1);
			statePop+=pop1;
		}
		return statePop;
	}


	/**
	 * visited doubles as the queue and index is its head. The last block added sits at the
	 * greatest hop distance from chosen. With a one-block pool the loop never runs and -1 is
	 * returned.
	 */
	private int findConnectedNeighbor(int chosen, ArrayList pool) {
		// breadth-first search from the chosen block; returns the last block reached within the pool.
		ArrayList copypool = (ArrayList) pool.clone();
		ArrayList visited = new ArrayList();
		//initialize the search frontier with the chosen element
		visited.add((Integer) chosen);
		int index = 0;
		int tempchoice=-1;
		// The search ends once as many blocks are visited as the pool holds.
		while (visited.size() < copypool.size()) {
			chosen = (Integer) visited.get(index);
			index++;
			ArrayList tempneighbors = (ArrayList) neighbors.get(chosen);
			for (int d = 0; d < tempneighbors.size(); d++) {
				int dood=(Integer)tempneighbors.get(d);
				if ((!visited.contains((Integer)dood)) && copypool.contains((Integer)dood)) {
					visited.add((Integer)dood);
					tempchoice = (Integer) dood;
				}
			}
		}
		return tempchoice;
	}




	/**
	 * Takes a set of block ids and the adjacency table; edges to blocks outside the set are
	 * ignored. An empty set counts as connected.
	 */
	private static boolean isConnected(ArrayList block_set, ArrayList borders) {
		// depth-first search over the blocks of the set; connected if every block is reached.
		boolean connected = true;
		ArrayList visitedList=new ArrayList();
		if (block_set.size() <= 0) return true;

		int firstNode = (Integer) block_set.get(0);
		visitedList.add((Integer) firstNode);
		ArrayList tempneighbors=(ArrayList)borders.get(((Integer)firstNode));
		ArrayList neighborList=new ArrayList();

		for (int i=0;i < tempneighbors.size(); i++) {
			int tempneighbor=(Integer)tempneighbors.get(i);
			if (block_set.contains((Integer) tempneighbor)) {
				neighborList.add((Integer) tempneighbor);
			}
		}
		int neighbor;
		// neighborList is a stack popped from the end; a block is pushed only if it is neither
		// queued nor visited.
		while (neighborList.size()>0) {
			neighbor = (Integer) neighborList.get(neighborList.size()-1);
			neighborList.remove(neighborList.size()-1);

			if (!visitedList.contains((Integer) neighbor)) visitedList.add((Integer) neighbor);
			// get the neighbors of the neighbor.

			tempneighbors = (ArrayList) borders.get((Integer)neighbor);
			for (int i = 0; i < tempneighbors.size(); i++) {
				int tempneighbor = (Integer)tempneighbors.get(i);
				if (!neighborList.contains((Integer) tempneighbor) && !visitedList.contains((Integer) tempneighbor)&& block_set.contains((Integer) tempneighbor)) {
					neighborList.add((Integer) tempneighbor);
				}
			}

		}
		// A block listed twice in block_set makes the sizes differ, so such a set is reported as
		// not connected.
		if (visitedList.size()!=block_set.size()) connected=false;
		else connected=true;

		return connected;
	}


	private double perimeter(ArrayList idForSet1) {
		// perimeter of the convex hull around the blocks' coordinates.
		if (idForSet1.size() == 0) return 0;
		List<Point> points = new ArrayList<Point>();
		for (int i = 0; i < idForSet1.size(); i++) {
			int tempv = (Integer) idForSet1.get(i);
			// Scaling by 10000 before storing in integer Points keeps four decimal places, since
			// Point.setLocation rounds to the nearest int; polygonPerimeter divides the same
			// factor back out.
			double x = 10000.0*((Double) xCoords.get(tempv));
			double y = 10000.0*((Double) yCoords.get(tempv));
			Point temp1 = new Point(0, 0);
			temp1.setLocation(x, y);
			points.add(temp1);
		}
		Polygon convex = convexHullPolygon(points);
		double perimeter = polygonPerimeter(convex.xpoints, convex.ypoints, convex.npoints,10000.0);
		return perimeter;
	}

	/**
	 * Copies the hull vertices, in hull order, into an AWT Polygon whose xpoints, ypoints and
	 * npoints feed polygonPerimeter.
	 */
	private static Polygon convexHullPolygon(List<Point> points) {
		Polygon convexPolygon = new Polygon();
		Point[] convexHull = convexHull(points.toArray(new Point[points
		                                                         .size()]));
		for (Point point : convexHull) {
			convexPolygon.addPoint(point.x, point.y);
		}
		return convexPolygon;
	}

	// ------------------------ monotone chain convex hull ------------
	private static Point[] convexHull(Point[] inPoints) {
		// Fewer than three points come back as they are, so one point yields a zero perimeter and
		// two points yield the segment counted both ways.
		if (inPoints.length < 3)
			return inPoints.clone();

		Point[] points = inPoints.clone();

		// The lower and upper passes rely on the points being in PointComparator's order.
		Arrays.sort(points, new PointComparator());

		// Two extra slots leave room for the upper pass, which starts again from the end of the
		// lower hull.
		Point[] hull = new Point[points.length + 2];
		int i, t;
		int k = 0;

		// Build lower hull
		hull[k++] = points[0];
		hull[k++] = points[1];
		for (i = 2; i < points.length; i++) {
			hull[k++] = points[i];
			// Pops the middle point while the last three do not make a strict left turn, so
			// collinear points are dropped.
			while (k > 2 && !isLeftTurn(hull[k - 3], hull[k - 2], hull[k - 1])) {
				hull[k - 2] = hull[k - 1];
				k--;
			}
		}
		// t marks where the lower hull ends; the upper pass never pops below it.
		t = k;

		// -- Build upper hull
		hull[k++] = points[points.length - 2];
		for (i = points.length - 3; i >= 0; i--) {
			hull[k++] = points[i];
			while (k - t > 1
					&& !isLeftTurn(hull[k - 3], hull[k - 2], hull[k - 1])) {
				hull[k - 2] = hull[k - 1];
				k--;
			}
		}

		Point[] hullTemp = hull;
		// The last entry repeats the first point, so only k-1 points are kept.
		hull = new Point[k - 1];
		System.arraycopy(hullTemp, 0, hull, 0, k - 1);

		return hull;
	}

	/**
	 * l - r equals the cross product (b-a)×(c-a); positive means c lies left of the line from a to
	 * b. For a = (0,0), b = (1,0), c = (1,1): l = 1 and r = 0, a left turn. Repeated points count
	 * as not left.
	 */
	private static boolean isLeftTurn(Point a, Point b, Point c) {
		if (a.equals(b) || b.equals(c))
			return false;
		int l = a.x * b.y + b.x * c.y + c.x * a.y;
		int r = a.x * c.y + b.x * a.y + c.x * b.y;
		if ((l - r) > 0)
			return true;
		return false;
	}

	/**
	 * Sums edge lengths after dividing coordinates by 10000, starting with the closing edge from
	 * the last vertex back to the first; a square with corners at 0 and 10000 gives 4.0.
	 */
	private double polygonPerimeter(int[] xpoints, int[] ypoints, int npoints, double scaler) {
		double perimeter=0.0;
		perimeter=Math.sqrt(squaredDistance(xpoints[npoints-1]/10000.0, ypoints[npoints-1]/10000.0, xpoints[0]/10000.0, ypoints[0]/10000.0));
		for (int i=1;i<npoints;i++){
			perimeter += Math.sqrt(squaredDistance(xpoints[i-1]/10000.0, ypoints[i-1]/10000.0, xpoints[i]/10000.0, ypoints[i]/10000.0));
		}

		return perimeter;
	}

	private static double squaredDistance(double x1, double y1, double x2, double y2){
		return (x2-x1)*(x2-x1)+(y2-y1)*(y2-y1);
	}

	/**
	 * Rebuilds every per-block table from touches_java.txt and votes_java.txt in folder; row i of
	 * the touches file and row i+1 of the votes file, after its header, describe block i+1.
	 * Clearing first lets main call this on every pass without the tables growing.
	 */
	private void readInputFiles(File folder) {

		ArrayList all_bools=new ArrayList();
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + folder.toString());
		HashMap neighborlists=new HashMap();
		File touchFile = new File(folder,"touches_java.txt");
		File votesFile = new File(folder,"votes_java.txt");

		populations.clear();
		popTotals.clear();
		demVotes.clear();
		repVotes.clear();
		neighbors.clear();
		xCoords.clear();
		yCoords.clear();

		// Placeholder so a block's id equals its index in each table.
		populations.add(null);
		popTotals.add(null);
		demVotes.add(null);
		repVotes.add(null);
		neighbors.add(null);
		xCoords.add(null);
		yCoords.add(null);

		ArrayList votefile = readLines(votesFile);
		ArrayList touchfile = readLines(touchFile);

		String tempstring;
		// Votes-file columns are found by header name, except the coordinates, which come from
		// fixed columns 4 and 5.
		HashMap votes_map = parseHeaderIndex((String)votefile.get(0));
		for (int i=0; i < touchfile.size(); i++) {
			tempstring=(String)touchfile.get(i);
			//every row contains a row number followed by the indices of its neighbors.  Tab delimited.
			String temp2 = (String) votefile.get(i+1);
			// Drops the first field, the row number, and keeps the neighbor ids, tab-joined.
			String outall = joinFields(tempstring,1,999);

			ArrayList ints_outall=parseIntegers(outall);

			neighbors.add((ArrayList)ints_outall);
			getField(temp2,(Integer)votes_map.get("rownumber"));

			String field=getField(temp2,(Integer)votes_map.get("totalpop"));
			// naToZero turns an NA cell into 0 so parseInt does not fail on it.
			field=naToZero(field);

			demVotes.add(Integer.parseInt(field));
			field=getField(temp2,(Integer)votes_map.get("totalpop"));

			field=naToZero(field);

			repVotes.add(Integer.parseInt(field));
			field=getField(temp2,(Integer)votes_map.get("totalpop"));

			field=naToZero(field);

			populations.add(Integer.parseInt(field));
			field=getField(temp2,(Integer)votes_map.get("totalpop"));

			field=naToZero(field);

			// Parsed as a double and truncated, so a value such as 1234.7 becomes 1234.
			popTotals.add((int)Double.parseDouble(field));

			double x1=Double.parseDouble(getField(temp2,4));
			xCoords.add((Double)x1);

			double y1=Double.parseDouble(getField(temp2,5));
			yCoords.add((Double)y1);
		}
		System.out.println("==============FINISHED FILE READING ==============");

	}

	/**
	 * Returns every line in order, without line terminators.
	 */
	private static ArrayList readLines(File myfile) {
		ArrayList textLine = new ArrayList();
		String line = null;

		try (BufferedReader reader = new BufferedReader(new FileReader(myfile))) {
			while ((line = reader.readLine()) != null) {
				textLine.add(line);
			}
		} catch (IOException ex) {
			throw new RuntimeException("couldn't read: "+myfile, ex);
		}
		// A missing or unreadable file stops the run with an exception.
		return textLine;

	}
	/**
	 * Only the exact text NA is replaced; any other string, an empty one included, passes through.
	 */
	private static String naToZero (String inString) {
		String outString = inString;

		if (inString.equals("NA"))
			outString="0";
		return outString;
	}

	/**
	 * Splits on tabs and parses each piece; for 2, 9 and 14 separated by tabs the result is [2, 9,
	 * 14]. An empty string gives an empty list, and a non-numeric piece throws
	 * NumberFormatException.
	 */
	private ArrayList parseIntegers(String outall) {
		ArrayList intList=new ArrayList();
		String tempstring1=outall;
		int tempposition=-1;
		while (tempstring1.length() > 0) {
			tempposition=tempstring1.indexOf(separator);
			String pulled="";
			if (tempposition > 0) {
				pulled=tempstring1.substring(0,tempposition);
				tempstring1=tempstring1.substring(tempposition+1);
			}
			else {
				pulled=tempstring1;
				tempstring1="";
			}
			int tempint=Integer.parseInt(pulled);
			intList.add((Integer)tempint);
		}
		return intList;
	}

	/**
	 * Returns field target, counted from 0 by tabs, with double quotes removed; for a, "b" and c
	 * separated by tabs and target 1 the result is b. A missing field gives an empty string.
	 */
	private String getField(String targetString, int target) {
		String outstring="";

		int tabCount=0;
		for (int i=0;i<targetString.length();i++){
			if (targetString.charAt(i)==separator){
				tabCount++;
			}
			else{  // not a separator
				if (tabCount==target){
					if (targetString.charAt(i)!='"') 
						outstring+=targetString.charAt(i);
				}
			}
		}
		return outstring;

	}

	private HashMap parseHeaderIndex(String firstRow) {
		// maps each header field name to its column index.
		HashMap fieldListIndex = new HashMap();
		String tempstring=firstRow;
		int splitIndex=0;
		int tempint=0;
		String tempstring2="";
		// For the header rownumber, tab, totalpop the map is rownumber=0, totalpop=1; a repeated
		// name keeps its last index.
		while (tempstring.length() > 0) {
			splitIndex=tempstring.indexOf(separator);
			if (splitIndex >= 0) {
				tempstring2=tempstring.substring(0,splitIndex);
				tempstring=tempstring.substring(splitIndex+1);
				fieldListIndex.put(tempstring2,(int)tempint);
			}
			else {
				fieldListIndex.put(tempstring,(int)tempint);
				tempstring="";
			}
			tempint++;
		}
		return fieldListIndex;
	}
	/**
	 * Keeps fields 1 through 999, joined by tabs and with quotes removed, and drops field 0; for
	 * 5, 2 and 9 separated by tabs it returns 2, tab, 9.
	 */
	private String joinFields(String targetString, int i, int j) {
		String outstring="";

		int tabCount=0;
		for (int k=0;k<targetString.length();k++){
			if (targetString.charAt(k)==separator){
				tabCount++;

				if (tabCount>999) {
					break;
				}
				// The tab before field 1 is skipped so the result does not start with a separator.
				if (tabCount > 1){
					outstring+=separator;
				}
			}
			else{  // not a separator
				if (tabCount>0 && tabCount <= 999){
					if (targetString.charAt(k)!='"') 
						outstring+=targetString.charAt(k);
				}
			}
		}
		return outstring;

	}

}
