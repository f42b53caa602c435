/*
 * Draws random districting plans by recursive bisection over a graph of units read from three
 * tab-separated files. readTouchFiles fills the per-unit lists (population, county code,
 * neighbors, bounding box), indexed from 1, and the border scores keyed by unit pair.
 * runSimulation then keeps splitting a part that must hold k districts into parts holding
 * floor(k/2) and the rest. It takes each split from searchPart1, which absorbs whole counties from
 * a random start and calls formDistrict to cut the county that overshoots the target. A plan whose
 * worst district deviation is at most 800 people is written as one district label per unit.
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

public class AL_test_using_VA_code {

	private ArrayList history = new ArrayList();

	/**
	 * Population per unit, indexed by unit number; slot 0 holds null so unit numbers from the
	 * input files can be used directly as indices.
	 */
	private ArrayList populations = new ArrayList();

	/**
	 * County code per unit, indexed like populations; searchPart1 treats all units sharing a code
	 * as one block to absorb.
	 */
	private ArrayList counties = new ArrayList();

	private ArrayList ids = new ArrayList();

	private ArrayList uniqueCounties = new ArrayList();

	/**
	 * Number of units per county code, filled after the files are read.
	 */
	private HashMap countyCounts = new HashMap();

	private ArrayList reserved = new ArrayList();

	private HashMap reservedMap = new HashMap();

	/**
	 * County code to the list of unit numbers in that county, in the order the touches file lists
	 * them.
	 */
	private HashMap countyMembers = new HashMap();

	/**
	 * Border score for each ordered pair of touching units, keyed as first_second with the value
	 * taken from the lengths file; pairScoreSum adds these across a split.
	 */
	private HashMap pairScores = new HashMap();

	/**
	 * Entry i is the list of unit numbers touching unit i; slot 0 is null.
	 */
	private ArrayList neighbors = new ArrayList();

	/**
	 * Bounding box per unit, read from the votes file and indexed like populations.
	 */
	private ArrayList minLats = new ArrayList();
	private ArrayList maxLats = new ArrayList();
	private ArrayList minLons = new ArrayList();
	private ArrayList maxLons = new ArrayList();

	private File baseDir;

	/**
	 * Field separator used by every parser and in the printed tables.
	 */
	private char delimiter = '\t';

    /**
     * Runs forever: each pass rereads the input files, rebuilding every list from the previous
     * pass, and then draws one more plan into a fresh numbered folder.
     */
    public static void main(String[] args) {

		AL_test_using_VA_code db= new AL_test_using_VA_code();

		File baseRootDir = new File("/home/researcher/Dropbox/");
		File windowsBaseDir = new File("C:/Research/Dropbox/");
		// The Windows root replaces the default root only when it exists on this machine.
		boolean winBoolean = windowsBaseDir.exists();
		if (winBoolean) {
			baseRootDir = windowsBaseDir;
		}
		while (true) {

			long start = (new Date()).getTime();
			db.baseDir= new File(baseRootDir, "FairVote3/AL");
			int numberOfDistricts = 105;
			// Any district count other than 105 or 27 writes into the sim18 folder.
			File simTestingFolder = numberOfDistricts == 105 ? new File(db.baseDir, "sim105") : numberOfDistricts == 27 ? new File(db.baseDir, "sim27") : new File(db.baseDir, "sim18");
			// mkdir returns false without failing when the folder already exists, so each pass
			// reuses it.
			simTestingFolder.mkdir();
			System.out.println(db.baseDir);
			db.readTouchFiles(db.baseDir);
			db.runSimulation(numberOfDistricts, simTestingFolder);
		}

	}

	/**
	 * Splits the units of one county into a side A holding about idealDistrictPop people and a
	 * side B holding the rest, and returns A or null. A grows from a random seed and B from the
	 * unit found last by a breadth-first walk, each through a FIFO neighbor queue, feeding
	 * whichever side is behind the target ratio. Leftovers go wholesale to one side, and a final
	 * pass moves a connected block across a border unit to close the gap while keeping the donor
	 * side contiguous. The units must be contiguous, which searchPart1 checks first.
	 */
	private ArrayList formDistrict(ArrayList idealPopCty, double idealDistrictPop){

		Random rand = new Random();

		long start = (new Date()).getTime();

		int population = sumPopulation(idealPopCty, populations);
		// Share of this county's population that A should get; for 1,000 people and an ideal of
		// 250 it is 0.25.
		double targetByPes = idealDistrictPop / population;
		double currentFrac;

		double secondsElapsed = ((new Double((new Date()).getTime() - start)) / (new Double(1000.0)));
		if (secondsElapsed > new Double(60)) {
			System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: " + 60);
			return null;
		}
		// Working copy, so the caller's list is left untouched; units leave it as either side
		// claims them.
		ArrayList itemsRemaining = (ArrayList)idealPopCty.clone();
		ArrayList districtA = new ArrayList();
		ArrayList districtB = new ArrayList();
		ArrayList aQueue = new ArrayList();
		ArrayList bQueue = new ArrayList();

		// Form district A and district B.
		
		int item = (int) itemsRemaining.get(rand.nextInt(itemsRemaining.size()));
		districtA.add(item);
		int aPop = (int) populations.get(item); 
		itemsRemaining.remove(Integer.valueOf(item));

		// Only neighbors still unclaimed are queued; a queued unit can still be claimed by B
		// later, which the skip loop below handles.
		ArrayList aNeighbors = (ArrayList) neighbors.get(item); 
		for (int n = 0; n < aNeighbors.size(); n++) {
			int neighbor = (int) aNeighbors.get(n);
			if (itemsRemaining.contains(neighbor)) {
				aQueue.add(neighbor);
			}
		}

		// District B is seeded with the last item reached by a breadth-first walk from A's seed.
		item = lastVisited(item, (ArrayList)idealPopCty.clone());
		
		// A one-unit county leaves nothing for B, so no split is possible.
		if (itemsRemaining.size() == 0){
			return null;
		}else{		
			itemsRemaining.get(rand.nextInt(itemsRemaining.size()));	
		}
		
		districtB.add(item);
		int bPop = (int) populations.get(item); 
		itemsRemaining.remove(Integer.valueOf(item));

		ArrayList bNeighbors = (ArrayList) neighbors.get(item);  
		for (int n = 0; n < bNeighbors.size(); n++) {
			int neighbor = (int) bNeighbors.get(n);
			if (itemsRemaining.contains(neighbor)) {
				bQueue.add(neighbor);
			}
		}

		// If distA has lower population, add to it until bigger.
		while(true){

			secondsElapsed = ((new Double((new Date()).getTime() - start)) / (new Double(1000.0)));
			if (secondsElapsed > new Double(60)) {
				System.out.println("ABORTED EARLY AFTER WAITING: " + 60);
				return null;
			}

			// B population that would match A's current size at the target ratio: with target 0.25
			// and aPop 100 it is 300, so A grows when bPop exceeds 300 and B grows otherwise.
			currentFrac = (new Double(aPop) * ((new Double(1) - targetByPes) / targetByPes));

			// If there are no more cities left to add from one side, just stop adding.
			if (currentFrac < new Double(bPop)) {
				if (aQueue.size() == 0) {
					break;
				}
				// If the next item on queue is already taken try to find next one.
				item = (int) aQueue.get(0);
				// Queue entries go stale when the other side claims them first; they are dropped
				// from the front until a free unit appears or the queue empties.
				while (!itemsRemaining.contains(item)) {
					aQueue.remove(0);
					if (aQueue.size() == 0) {
						break;
					}
					item = (int) aQueue.get(0);
				}
				if (aQueue.size() == 0) {
					break;
				}
				
				districtA.add(item);
				aPop += (int) populations.get(item); 
				itemsRemaining.remove(Integer.valueOf(item));

				aNeighbors = (ArrayList) neighbors.get(item);      
				for (int n = 0; n < aNeighbors.size(); n++) {
					int neighbor = (int) aNeighbors.get(n);
					if (itemsRemaining.contains(neighbor)) {
						aQueue.add(neighbor);
					}
				}
			}else{
				if (bQueue.size() == 0) {
					break;
				}
				item = (int) bQueue.get(0);
				while (!itemsRemaining.contains(item)) {
					bQueue.remove(0);
					if (bQueue.size() == 0) {
						break;
					}
					item = (int) bQueue.get(0);
				}
				if (bQueue.size() == 0) {
					break;
				}
				
				districtB.add(item);
				bPop += (int) populations.get(item); 
				itemsRemaining.remove(Integer.valueOf(item));
				
				bNeighbors = (ArrayList) neighbors.get(item);      
				for (int n = 0; n < bNeighbors.size(); n++) {
					int neighbor = (int) bNeighbors.get(n);
					if (itemsRemaining.contains(neighbor)) {
						bQueue.add(neighbor);
					}
				}
			}
			// All units may be claimed before either queue runs dry; A is then returned without
			// the rebalancing pass.
			if(itemsRemaining.size() == 0){
				return districtA;
			}
        }

		if(itemsRemaining.size() == 0){
			return districtA;
		}

		// The side whose queue is still non-empty takes every leftover unit; if A's queue is
		// empty, B takes them even when B's own queue is empty too.
		boolean aFill = true; 

		if(aQueue.size() == 0){
			aFill = false;
		}

		// Removing inside the for loop skips the element after each removal, so the outer while
		// repeats until the list is empty.
		while(itemsRemaining.size() > 0){

			for (int iterator = 0; iterator < itemsRemaining.size(); iterator++) {
				item = (int) itemsRemaining.get(iterator);
				int addedPop = (int) populations.get(item); 

				if(aFill){
					districtA.add(item);
					aPop += addedPop;				
				}else{
					districtB.add(item);
					bPop += addedPop;				
				}

				itemsRemaining.remove(Integer.valueOf(item));
			}
		}
		
		// A is below target: a block moves from B to A, starting at a B unit that touches both
		// sides.
		if(aPop < idealDistrictPop){
		
			ArrayList bQueue2 = (ArrayList)districtB.clone();

			int iterator2 = 0;
			int pivotTries = 0;
			int popTransferred = 0;

			while(true){

				// Every B unit has been tried as a start without success.
				if(bQueue2.size() == 0){
					return null;
				}
				int bneighborCount = 0;
				int aNeighborCount = 0;
				// Random B unit, removed so it is not tried again.
				item = (int) bQueue2.get(rand.nextInt(bQueue2.size()));
				bQueue2.remove(Integer.valueOf(item));
				ArrayList neighbCty = (ArrayList) neighbors.get(item);      

				for (int k = 0; k < neighbCty.size(); k++) {
					int neighb = (int) neighbCty.get(k);
					if (districtB.contains(neighb)) {
						bneighborCount++;
					}
					if (districtA.contains(neighb)) {
						aNeighborCount++;
					}
				}

				//  Terminate at the pivot point
				if (bneighborCount > 0  && aNeighborCount > 0 ) {
					// The tenth pivot reached ends the attempt with null.
					pivotTries++;
					if(pivotTries >= 10){
						return null; 
					}

					ArrayList tempA = (ArrayList)districtA.clone();
					ArrayList tempB = (ArrayList)districtB.clone();
					ArrayList reservedCty = new ArrayList();
					reservedCty.add(item);
					tempA.add(item);
					tempB.remove(Integer.valueOf(item));
					popTransferred = (int) populations.get(item); 
					iterator2 = 0;

					// Breadth-first growth from the pivot through units of B, adding whole
					// neighbor lists until the moved population would bring A up to the target;
					// the check runs once per expanded unit, so the last expansion can overshoot.
					while (new Double(aPop + popTransferred) < idealDistrictPop && iterator2 < reservedCty.size()) {

						item = (int) reservedCty.get(iterator2);
						iterator2++;
						neighbCty = (ArrayList) neighbors.get(item);      

						for (int k = 0; k < neighbCty.size(); k++) {

							int neighb = (int) neighbCty.get(k);
							if (reservedCty.contains(neighb)) {
								continue;
							}
							if (districtB.contains(neighb)) {
								reservedCty.add(neighb);
								tempA.add(neighb);
								tempB.remove(Integer.valueOf(neighb));
								popTransferred += (int) populations.get(neighb);
							} 
						}
					}

					// The move is kept only if what stays in B is still contiguous; otherwise a
					// new pivot is drawn from the remaining candidates.
					boolean BBcontiguous = isContiguous(tempB, neighbors);
					if (BBcontiguous) { 
						districtB = (ArrayList)tempB.clone();
						districtA = (ArrayList)tempA.clone();
						for(int c = 0; c < reservedCty.size(); c++){

							int county = (int) reservedCty.get(c);
							populations.get(county);

						}
						break;
					}
				}
			}
		}else{ //  Take guys out of A and make them B.
			// currentFrac is reused here as the population B should reach, the county total minus
			// A's target; for 1,000 and 250 it is 750.
			currentFrac = new Double(population) - idealDistrictPop;
			ArrayList aQueue2 = (ArrayList)districtA.clone();

			int pivotTries = 0;
			int popTransferred = 0;

			while(true){

				if(aQueue2.size() == 0){
					return null;
				}
				int aNeighborCount = 0;
				int bneighborCount = 0;
				
				item = (int) aQueue2.get(rand.nextInt(aQueue2.size()));
				aQueue2.remove(Integer.valueOf(item));
				ArrayList neighbCty = (ArrayList) neighbors.get(item);      

				for (int k = 0; k < neighbCty.size(); k++) {
					int neighb = (int) neighbCty.get(k);
					if (districtA.contains(neighb)) {
						aNeighborCount++;
					}
					if (districtB.contains(neighb)) {
						bneighborCount++;
					}
				}

				//  Terminate at the pivot point
				if (aNeighborCount > 0  && bneighborCount > 0 ) {
					pivotTries++;
					if(pivotTries >= 10){
						return null;
					}
					ArrayList bclone = (ArrayList)districtB.clone();
					ArrayList aclone = (ArrayList)districtA.clone();
					ArrayList reservedCty = new ArrayList();
					reservedCty.add(item);
					bclone.add(item);
					aclone.remove(Integer.valueOf(item));
					popTransferred = (int) populations.get(item); 
					int count = 0;

					// Mirror of the growth above: A units next to the block move to B until B
					// would reach its target.
					while (new Double(bPop + popTransferred) < currentFrac && count < reservedCty.size()) {

						item = (int) reservedCty.get(count);
						count++;
						neighbCty = (ArrayList) neighbors.get(item);      

						for (int k = 0; k < neighbCty.size(); k++) {

							int neighb = (int) neighbCty.get(k);
							if (reservedCty.contains(neighb)) {
								continue;
							}
							if (districtA.contains(neighb)) {
								reservedCty.add(neighb);
								bclone.add(neighb);
								aclone.remove(Integer.valueOf(neighb));
								popTransferred += (int) populations.get(neighb);
							} 

						}
					}

					// The move stands only if A stays contiguous.
					boolean AAcontiguous = isContiguous(aclone, neighbors);
					if (AAcontiguous) { 
						districtA = (ArrayList)aclone.clone();
						districtB = (ArrayList)bclone.clone();
						for(int c = 0; c < reservedCty.size(); c++){

							int cty = (int) reservedCty.get(c);
							populations.get(cty);

						}
						break;
					}
				}
			}
		}

		return districtA;


	}

	/**
	 * Builds a split of countiesRemaining, which holds unit numbers, so that side A holds about
	 * idealDistrictPopSum people, and returns [A units, B units, A population, code of the split
	 * county, tries used] or null. From a random unit it absorbs whole counties one at a time,
	 * picking each next county from a random unit on the frontier. When a county pushes the total
	 * past the target, formDistrict cuts that county so A lands within 300 people of the target,
	 * and both sides must be contiguous.
	 */
	private ArrayList searchPart1(double idealDistrictPopSum, ArrayList countiesRemaining) { 
		
		System.out.print(" |");
		
		//  Select a random guy from the whole state.
		ArrayList countiesAvailable = (ArrayList)countiesRemaining.clone();
		
		Random rand = new Random();
		ArrayList selectedDistrictIdeal = new ArrayList();
		int idealDistPopSum = 0;
		
		ArrayList frontierDistPlus = new ArrayList();
		frontierDistPlus.clear();
		
		ArrayList countycty = new ArrayList();
		countycty.clear();
		
		int tries = 0;
		
		ArrayList pivotList = new ArrayList();
		ArrayList fringeGOPCount = new ArrayList();
		ArrayList fringeDEMCount = new ArrayList();
		
		// The start is a random unit; its county code decides which county is absorbed first.
		int item = rand.nextInt(countiesRemaining.size());
		item = (int) countiesRemaining.get(item);
		int cty = 0;
		cty = (int) counties.get(item);
		
		while (true)
		{
			tries++;
			// Each pass absorbs at most one county, so 500 passes bound the walk even when a pass
			// absorbs nothing.
			if (tries > 500) {
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;
			}

			countycty.clear();
			// Snapshots from before this pass, used if this county overshoots: temp3 is A without
			// it, temp4 the available units including it, temp5 the population without it.
			ArrayList temp3 = (ArrayList)selectedDistrictIdeal.clone();
			ArrayList temp4 = (ArrayList)countiesAvailable.clone();
			int temp5 = idealDistPopSum;

			// Iterates backwards because matched units are removed from countiesAvailable inside
			// the loop.
			for (int i = countiesAvailable.size() - 1; i >= 0; i--){
				item = (int) countiesAvailable.get(i);
				int itemCty = (int) counties.get(item);

				if (itemCty == cty) {
					if (frontierDistPlus.contains(item)) {
						frontierDistPlus.remove(Integer.valueOf(item));
					}
					selectedDistrictIdeal.add(item);
					countiesAvailable.remove(Integer.valueOf(item));
					idealDistPopSum += (int) populations.get(item); 
					countycty.add(item);
					ArrayList neighbCty = (ArrayList) neighbors.get(item);      

						for (int k = 0; k < neighbCty.size(); k++) {
						int neighb = (int) neighbCty.get(k);
						// The frontier holds only still-available units, without duplicates.
						if ((countiesAvailable.contains(neighb)) && !frontierDistPlus.contains(neighb)) {
							frontierDistPlus.add(neighb);
						}
					}
				}
			}
			
			if (idealDistPopSum > idealDistrictPopSum){
				boolean AboriginalIsContiguous = true;
				// The whole remainder, this county included, must be contiguous or the search
				// gives up.
				AboriginalIsContiguous = isContiguous(temp4, neighbors);
				
				if (!AboriginalIsContiguous) {
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;
				}
				
				// --- Do a good district.
				tries = 0;
				ArrayList bestDistrictA = null;
				double minDifference = new Double((new Double(99999999)));

				// formDistrict expects a contiguous unit set.
				boolean AA_contiguous = isContiguous(countycty, neighbors);
				if (!AA_contiguous) { 
					return null;
				}
				 
				// Test and correct.
				while (true) {
					tries++;
					if (tries > 100) {
						System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: " + cty);
						return null;
					}	
					// One guy is chosen and neighbor's neighbor is chosen until too big,
					// then zero out and try again.

					ArrayList idealDistA2 = (ArrayList)temp3.clone();
					int idealDistPopSum2 = temp5;
					ArrayList idealDistB2 = (ArrayList)countiesAvailable.clone();

					// foundDist is the new district.
					ArrayList foundDist = formDistrict(countycty, idealDistrictPopSum - new Double(temp5));

					if (foundDist != null) {	
						
						idealDistPopSum2 += sumPopulation(foundDist, populations);
						// Find out whether or not to put county in B2 or A2.
						for (int i = 0; i < countycty.size(); i++) {
							int member = (int) countycty.get(i);
							if (foundDist.contains(member)) {
								idealDistA2.add(member);
							} else {
								idealDistB2.add(member);
							}
						}
						
						// Accepts only when A's total is within 300 people of the target and both
						// sides are contiguous; otherwise the next try redraws formDistrict's
						// random seeds.
						if (Math.abs(new Double(idealDistPopSum2) - idealDistrictPopSum) < new Double(300)) { 
							boolean A2Contiguous = true;
							A2Contiguous = isContiguous(idealDistA2, neighbors);
							boolean B2Contiguous = true;
							B2Contiguous = isContiguous(idealDistB2, neighbors);
							// If contiguous then check score.
							if (A2Contiguous && B2Contiguous) {
								double consistencyScore = pairScoreSum(idealDistA2, idealDistB2, neighbors);

								if (consistencyScore < minDifference) {
									bestDistrictA = new ArrayList();
									bestDistrictA.add((ArrayList)idealDistA2.clone());
									bestDistrictA.add((ArrayList)idealDistB2.clone());
									bestDistrictA.add(idealDistPopSum2);
									bestDistrictA.add(cty);
									bestDistrictA.add(tries);
								} 
								return bestDistrictA;
							} 
						}
					}
				}
			} else{
				// Picks the next county from a random frontier unit; with an empty frontier cty
				// stays 0, so the next pass only absorbs units whose county code is 0.
				cty = 0;
				while (true){
					if (frontierDistPlus.size() <= 0) {
						break;
					}
					item = (int) frontierDistPlus.get(rand.nextInt(frontierDistPlus.size()));
					if (countiesAvailable.contains(item)) {
						cty = (int) counties.get(item);
						break;
					}
				}
			}

		}
	}

	/**
	 * Splits all units into numberOfDistricts districts by repeated bisection. rounds holds, per
	 * part index, how many districts that part must still become, and oneDistrictPop holds its
	 * units. A part with k > 1 splits into floor(k/2) and k - floor(k/2), the first half staying
	 * at its index and the second appended, so 105 becomes 52 and 53, then 52 becomes 26 and 26.
	 * The round index advances once its part holds one district, leaving labels
	 * 1..numberOfDistricts in idealDistrictHashMap.
	 */
	private void runSimulation(int numberOfDistricts, File simTestingFolder){

		
		System.out.println("Starting PART 1...");
		history.clear();
		history.add(null);
		HashMap idealDistrictHashMap = new HashMap();
		
		ArrayList countiesAll = new ArrayList(); 
		
		int fullPop = 0;
		// get population, add counties to the cty index list
		for (int i = 1; i < populations.size(); i++) {
			fullPop += (int) populations.get(i);
			countiesAll.add(i);
		}		

		System.out.println("STATEWIDE pop: " + fullPop);
		
		// individual districts' pop
		double idealDistrictPop = new Double(fullPop) / new Double(numberOfDistricts);
		
		System.out.println("IdealDistrictPop: " + idealDistrictPop);

		ArrayList countiesAll2 =  (ArrayList)countiesAll.clone();

		HashMap oneDistrictPop =new HashMap();
		
		
		// Slot 0 is unused, so district d sits at populationSum[d].
		int[] populationSum = new int[numberOfDistricts + 1];

		populationSum[1] = fullPop;

		for (int i = 2; i <= numberOfDistricts; i++) {
			populationSum[i] = 0;
		}
		// round zero does nothing.
		ArrayList rounds = new ArrayList();

		rounds.add(0);
		rounds.add(numberOfDistricts);

		ArrayList rlist = new ArrayList();
		ArrayList ranact = new ArrayList();


		// Every unit starts in part 1.
		for (int i = 1; i < populations.size(); i++) {
			idealDistrictHashMap.put(i, 1);
		}
		
		oneDistrictPop.put(1, (ArrayList)countiesAll.clone());

		int round = 1;
		
		// Each round splits the current part in two until every part holds one district.
		while (round <= numberOfDistricts) {
			
			System.out.println("round: " + round);
			
			// After a split the same round is revisited, until its part holds one district.
			if((int)rounds.get(round) > 1){
				int id = (int)rounds.get(round);

				int firstd = (int) Math.floor((new Double(id))/ (new Double(2)));
				int secondd = (int)rounds.get(round) - firstd;
				
				ArrayList cty = (ArrayList)oneDistrictPop.get(round);
				countiesAll2 =  (ArrayList)cty.clone();

				double part1prop = (new Double(firstd)) / (new Double(id));

				// Side A must hold firstd districts' worth of people, for 52 of 105 districts 52
				// times the ideal.
				double targetPop = new Double(firstd) * idealDistrictPop;
				
				ArrayList temp3;
				int temp5;

				int count = 0;
				int bestIsFound = 0;

				double minMaxDeviation = new Double(9999999);

				ArrayList bestDistricting = null;
				double minDiff = new Double(999999);

				while (true){

					count++;

					// Gives up on the whole plan after more than 100 calls without a single
					// success, leaving no output for this pass.
					if (count > 100 && bestDistricting == null) {
						System.out.println("abandoned after: " + round + " 100 unsuccessful tries...");
						return;
					}

					ArrayList foundDistricts = searchPart1(targetPop, (ArrayList)countiesAll2.clone());

					if (foundDistricts != null) {
						bestIsFound++;

						ArrayList countyA = (ArrayList)foundDistricts.get(0);
						ArrayList countyB = (ArrayList)foundDistricts.get(1);

						int districtPop = (int)foundDistricts.get(2);
						double diff = Math.abs(districtPop - targetPop);
						int actualPopulationTransfer = sumPopulation(countyA, populations);
						int mdtries = (int)foundDistricts.get(4);
						double consistencyScore = pairScoreSum(countyA, countyB, neighbors);
						// Keeps the candidate with the lowest border score, breaking ties by
						// distance from the target population.
						if (consistencyScore < minMaxDeviation || consistencyScore == minMaxDeviation && diff < minDiff) {
							bestDistricting = (ArrayList)foundDistricts.clone();
							minMaxDeviation = consistencyScore;
							minDiff = diff;

						}

						System.out.println(" OUTCOME: pop: " + districtPop + " offpop: " + actualPopulationTransfer + " dpcts: " + countyA.size() + " score: " + consistencyScore + " lastcty: " + ((int)foundDistricts.get(3)) + " mdtries: " + mdtries);

						// Commits after four successes, or after more than 1000 calls if at least
						// one split has succeeded by then.
						if (count > 1000 || bestIsFound >3) {

							ArrayList a = (ArrayList)bestDistricting.get(0);
							ArrayList b = (ArrayList)bestDistricting.get(1);
							int districtCount = (int)bestDistricting.get(2);
							// Get counties in this part and split them into a and b, assign to an index.
							for (int i = 0; i < countiesAll2.size(); i++) {

								int county = (int)countiesAll2.get(i);
								// Units in b get the index the appended part is about to take,
								// which equals rounds.size() before the add below.
								int y = rounds.size();
								if (a.contains(county)) {
									y = round;
								}
								idealDistrictHashMap.put(county, y);
							}

							int popA = sumPopulation(a, populations);
							int popB = sumPopulation(b, populations);

							System.out.println("part1prop target: " + part1prop + delimiter + " Actual target: " + ((new Double(popA))/(new Double(popA + popB))));

							temp3 = (ArrayList)a.clone();
							temp5 = (int) rounds.get(round);
							oneDistrictPop.put(round, temp3);
							// Part round keeps side a with firstd districts; side b becomes a new
							// part at the end with the remaining districts.
							rounds.set(round, firstd);
							rounds.add(temp5-firstd);
							oneDistrictPop.put(rounds.size() - 1, (ArrayList)b.clone());

							break;
						}
					}
				}
			}else{
				round++;
			}
			System.out.println(rounds);
		}
		
		System.out.println("Preliminary Population Calculations");
		
		// Each district's population and deviation from the ideal are printed; the largest
		// absolute deviation decides whether the plan is written.
		double[] deviations = new double[numberOfDistricts + 1];
		int highPop = 0;
		int lowPop = 999999999;

		for (int re = 1; re <= numberOfDistricts; re++){
			ArrayList district1 = (ArrayList)oneDistrictPop.get(re);
			populationSum[re] = sumPopulation(district1, populations);
			if (populationSum[re] < lowPop) {
				lowPop = populationSum[re];
			}
			if (populationSum[re] > highPop) {
				highPop = populationSum[re];
			}

			deviations[re] = new Double(populationSum[re]) - idealDistrictPop;
			
			System.out.println( Integer.toString(re) + delimiter + Integer.toString(populationSum[re]) +  delimiter +  Double.toString((100 * populationSum[re])/ idealDistrictPop) + delimiter + Double.toString(deviations[re]));			
		}

		double maxMaxDeviation = Math.max(Math.abs(highPop - idealDistrictPop), Math.abs(lowPop - idealDistrictPop));
		System.out.println("low: " + lowPop + delimiter + "high: " + highPop + delimiter + "maxdev: " + maxMaxDeviation);
		Toolkit.getDefaultToolkit().beep();

		outputSimulation(maxMaxDeviation, countiesAll, idealDistrictHashMap, simTestingFolder);
	}

	
	/**
	 * Adds the pairScores value of every ordered pair (a, b) with a in the first list and b one of
	 * its neighbors in the second list, so each touching pair across the border counts once, in
	 * the A-to-B direction. Every such pair must have an entry in pairScores, since a missing key
	 * unboxes null.
	 */
	private double pairScoreSum(ArrayList idealDistA2, ArrayList idealDistB2, ArrayList neighbors) {
		double scoreOut = new Double(0);
		for (int a = 0; a < idealDistA2.size(); a++) {
			int firstCty = (int) idealDistA2.get(a);
			ArrayList neighb = (ArrayList) neighbors.get(firstCty);      
			
			for (int b = 0; b < neighb.size(); b++) {
				int secondCty = (int) neighb.get(b);
				if (idealDistB2.contains(secondCty)) {
					int cty = firstCty;
					int neighbor = secondCty;

					String pair = Integer.toString(cty) + "_" + Integer.toString(neighbor);
					double temp3 = (Double) pairScores.get(pair);
					scoreOut += temp3;
				}
			}
		}
		return scoreOut;
	}

	/**
	 * Writes one plan to a new folder named by an unused random number from 0 to 49,999, but only
	 * if the worst district deviation is at most 800 people. The file holds one line per unit in
	 * countiesAll order, each the district label idealDistrictHashMap gives that unit.
	 */
	private void outputSimulation(double maximumDeviation, ArrayList countiesAll, HashMap idealDistrictHashMap, File simTestingFolder){

				if (maximumDeviation > new Double(800)) {
					System.out.println("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: " + maximumDeviation);
					
					return;
				}	
				
				System.out.println("OUTPUT SIMFILE: " + simTestingFolder);
				
				File finalsimfolder;
				int num = 0;
				
				num = 0;
				//just get random number
				double rand = Math.random() * 50000;
				num = num + (int)rand;
				File s = new File(simTestingFolder, Integer.toString(num));
				// Redraws until the name is unused, so an earlier plan is never overwritten.
				while (s.exists()) {
					rand = Math.random() * 50000;
					num = 0 + (int)rand;
					s = new File(simTestingFolder, Integer.toString(num));
				}
				finalsimfolder = new File(simTestingFolder, Integer.toString(num));	

				finalsimfolder.mkdir();

				System.out.println("finalsimfolder: " + finalsimfolder);
				
				
				File combined = new File(finalsimfolder, "ass.txt");
				// Starts from an empty file; each line is then appended by reopening it.
				createFile(combined);
				for (int i = 0; i < countiesAll.size(); i++) {
					int org = (int) countiesAll.get(i);
					org = (int) idealDistrictHashMap.get(org);
					String toWrite = Integer.toString(org);
					File write=combined;
					String line = toWrite;
					try {
					BufferedWriter out = null;
					// Append mode keeps lines from earlier iterations; a failed write is reported
					// and the loop moves on to the next unit.
					out = new BufferedWriter(new FileWriter(write, true));
					out.write(line);
					out.newLine();
					out.close();
					}
					catch (IOException e)
					{
						System.out.println("An I/O exception has occurred");
						System.out.println("couldn't write to: " + write);
					}
				}
				for (int dpcts = 0; dpcts < countiesAll.size(); dpcts++) {
				}
	}
	 
	
	/**
	 * Adds up populations for a list of unit numbers; an empty list gives 0.
	 */
	private static int sumPopulation(ArrayList counties, ArrayList populations) {
		int result = 0;
		for (int j = 0; j < counties.size(); j++) {
			result += (int) populations.get((int)counties.get(j));
		}

		return result;
	}
	
	/**
	 * Walks breadth-first from seed through units in countiesRemaining and returns the unit added
	 * last, one of those farthest from the seed in steps, or -1 if none was added. The walk runs
	 * until it has reached as many units as the list holds, so the list must be connected and
	 * contain seed.
	 */
	private int lastVisited(int seed, ArrayList countiesRemaining) {
		
		ArrayList districtTotal = new ArrayList();
		districtTotal.add(seed);
		int i = 0;
	
		int noncandidate = -1;
		while (districtTotal.size() < countiesRemaining.size()) {

			int index = (int)districtTotal.get(i);
			ArrayList neighbIndex = (ArrayList) neighbors.get(index);      
			i++;                   

			for (int j = 0; j < neighbIndex.size(); j++) {
					int neighbor = (int)neighbIndex.get(j);
					if (!districtTotal.contains(neighbor) && countiesRemaining.contains(neighbor)) {
						districtTotal.add(neighbor);
						noncandidate = neighbor;
					}
			}
		}
		return noncandidate;
	}

	/**
	 * Reports whether the listed units form one connected piece, by a depth-first walk from the
	 * first unit that follows only neighbors inside the list. An empty list counts as contiguous.
	 * The result compares the number reached with the list size, so a list with repeated units is
	 * reported as not contiguous.
	 */
	private static boolean isContiguous(ArrayList countiesRemaining, ArrayList neighbors) {
		boolean aout = true;
		if (countiesRemaining.size() <= 0) {
			return aout;
		}

		ArrayList contigFound = new ArrayList();
		int rand = (int)countiesRemaining.get(0);
		contigFound.add(rand);

		ArrayList neighbIndex = (ArrayList) neighbors.get(rand);      
		ArrayList neighborQueue = new ArrayList();
		for (int j = 0; j < neighbIndex.size(); j++) {

			int neighbor = (int)neighbIndex.get(j);
			if (countiesRemaining.contains(neighbor)) {
				neighborQueue.add(neighbor);
			}
		}

		// Build up the whole city list based on continuity.
		while (neighborQueue.size() > 0) {

			// Taking from the end makes the queue act as a stack.
			int idx = neighborQueue.size() - 1;
			int neighbor = (int)neighborQueue.get(idx);
			neighborQueue.remove(idx);

			if (!contigFound.contains(neighbor)) {
				 
				contigFound.add(neighbor);
			}

			neighbIndex = (ArrayList) neighbors.get(neighbor);      

			for (int j = 0; j < neighbIndex.size(); j++) {
				int neighbor2 = (int)neighbIndex.get(j);
				if (!neighborQueue.contains(neighbor2) && !contigFound.contains(neighbor2) && countiesRemaining.contains(neighbor2)) {

					neighborQueue.add(neighbor2);
				}
			}

		}
		if (contigFound.size() != countiesRemaining.size()) {
			aout = false;
		}

		return aout;
	}
	
	// READTOUCHFILES
	private void readTouchFiles(File touchDirectory) {
		ArrayList r0 = new ArrayList();

		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + touchDirectory.toString());
		HashMap headerMap = new HashMap();
		// Row i of the touches and lengths files and row i+1 of the votes file describe unit i+1.
		// A touches row gives the unit number followed by its neighbors, and field j+1 of the
		// lengths row gives the score for the border with the j-th neighbor. Units are afterwards
		// grouped by county.
		File touches = new File(touchDirectory, "touches_java.txt");
		File lengths = new File(touchDirectory, "lengths_java.txt");
		File votes = new File(touchDirectory, "votes_java.txt");

		// Clearing and reseeding slot 0 with null lets each pass of main start fresh and lets unit
		// numbers index the lists directly.
		populations.clear();
		counties.clear();
		neighbors.clear(); 
		minLats.clear();
		maxLons.clear();
		maxLats.clear();
		minLons.clear();
		ids.clear();
		populations.add((Integer) null);
		counties.add((Integer) null);
		neighbors.add((Integer) null);
		minLats.add((Double) null);
		maxLons.add((Double) null);
		maxLats.add((Double) null);
		minLons.add((Double) null);
		ids.add(null);

		ArrayList votesContent = readLines(votes);
		ArrayList touchesContent = readLines(touches);
		ArrayList lengthsContent = readLines(lengths);
		
		// The votes header maps column names to positions, so those columns may appear in any
		// order.
		HashMap prot = columnIndex((String) votesContent.get(0));
		
		ArrayList rnumber = new ArrayList();
		
		for (int i = 0; i < touchesContent.size(); i++) {
			
			String touchesRow = (String) touchesContent.get(i);
			String lengthsRow = (String) lengthsContent.get(i);

			// The votes file has a header line, so its row for unit i+1 is i+1 while the other
			// files have none.
			String votesRow = (String) votesContent.get(i + 1);

			String nn = field(touchesRow, 0);
			rnumber.add(Integer.parseInt(nn));
			
			String alltouches = joinedField(touchesRow, 1, 999);
			ArrayList touches1 = parseIntList(alltouches);
			neighbors.add(touches1);
			String alltouches2 = "";
			// The key is this unit's number, an underscore, then the neighbor's number; for unit 4
			// touching 9 it is 4_9.
			for (int j = 0; j < touches1.size(); j++){
				int d = i + 1;
				int itm = (int)touches1.get(j);
				String se = "_";
				String vals = Integer.toString(d) + se +  Integer.toString(itm);
				double f = j + 1;
				alltouches2 = field(lengthsRow, (int)f);
				double temp4 = Double.parseDouble(alltouches2);
				pairScores.put(vals, temp4);
			}


			int colindex3 = (int)prot.get("rownumber"); 
			String checker = field(votesRow, colindex3);
			String checker2 = checker;
			colindex3 = (int)prot.get("TotPop"); 
			checker = field(votesRow, colindex3);
			String checker3 = checker;
			String checker4 = checker;
			// A population of NA counts as 0.
			if (checker.equals("NA")){
				checker3 ="0";
			}
			int pop = Integer.parseInt(checker3 );
			populations.add(pop);
			
			colindex3 = (int)prot.get("cty"); 
			String checker5 = field(votesRow, colindex3);
			int cityNumber = Integer.parseInt(checker5);
			counties.add(cityNumber);

			colindex3 = (int)prot.get("IDs"); 
			String checker6 = field(votesRow, colindex3);
			ids.add(checker6);
			
			colindex3 = (int)prot.get("minlat"); 
			String coord = field(votesRow, colindex3);
			minLats.add(Double.parseDouble(coord));
			colindex3 = (int)prot.get("maxlat"); 
			coord = field(votesRow, colindex3);
			maxLats.add(Double.parseDouble(coord));
			colindex3 = (int)prot.get("minlon"); 
			coord = field(votesRow, colindex3);
			minLons.add(Double.parseDouble(coord));
			colindex3 = (int)prot.get("maxlon"); 
			coord = field(votesRow, colindex3);
			maxLons.add(Double.parseDouble(coord));

		
		}

		System.out.println("==============FINISHED FILE READING ==============");

		uniqueCounties.clear();
		countyCounts.clear();
		reserved.clear();
		reservedMap.clear();
		countyMembers.clear();
		
		// Count the rows per county and collect each county's row numbers.
		for (int x = 0 ; x < rnumber.size(); x++) {

			int rn = (int) rnumber.get(x);
			// Row numbers from the touches file's first field index the county list, so they are
			// expected to match the row positions.
			int cn = (int) counties.get(rn);
			if (!uniqueCounties.contains(cn)) {
				uniqueCounties.add(cn);
				countyCounts.put(cn, 0); 
			}
			int v = (int)countyCounts.get(cn);
			v++;
			countyCounts.put(cn, v);

			if (!countyMembers.containsKey(cn)) {
				countyMembers.put(cn, new ArrayList());
			}

			ArrayList mem = (ArrayList) countyMembers.get(cn);
			mem.add(rn);
			countyMembers.put(cn, mem);
		}
	}

	/**
	 * Returns every line of the file in order; any I/O error, such as a missing file, is dropped
	 * silently and the lines read so far are returned, possibly none.
	 */
	private static ArrayList readLines(File file) {
		ArrayList lines = new ArrayList();
		try {
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				String line;
				while ((line = br.readLine()) != null) {

					lines.add(line);
				}
			}
		}catch (IOException e) {
		}

		return lines;
	}

	/**
	 * Splits a tab-separated string into integers, for example 3, 7 and 12 separated by tabs into
	 * 3, 7, 12; an empty string gives an empty list and a non-numeric field throws
	 * NumberFormatException.
	 */
	private ArrayList parseIntList(String in) {

		ArrayList aout = new ArrayList();

		String fld;
		String inx = in;
		while (inx.length() > 0) {
			int pos = inx.indexOf(delimiter);  
			if (pos <= 0) {            
				fld = inx;         // if last column has no trailing delim
				inx = "";
			} else {                  
				fld = inx.substring(0 , pos);
				inx = inx.substring(pos + 1);   
			}
			int x = Integer.parseInt(fld);
			aout.add(x);
		}
		return aout;
	}

	/**
	 * Returns the field at the given zero-based position of a tab-separated line with double
	 * quotes removed, for example field 1 of a, "b", c is b; a line with fewer fields gives an
	 * empty string.
	 */
	private String field(String inputVal, int intBaseToTest){ 

		String aout = ""; 
		int bog= 0;
		for (int i = 0; i < inputVal.length(); i++) { 
			if(inputVal.charAt(i) == delimiter){
				bog ++;
			}else{
				if (bog == intBaseToTest) {
					if(inputVal.charAt(i) == '\"'){
					}else{
					aout += inputVal.charAt(i);
					}
				}
			}

		}
		
		return aout;
	}

	/**
	 * Maps each header name to its zero-based column; with a repeated name the later column wins,
	 * and a trailing tab adds no empty name because the loop ends once the remaining text is
	 * empty.
	 */
	private HashMap columnIndex(String stueffs) {
		HashMap aout=new HashMap();

		String fld;
		String cols = stueffs;
		int i = 0;
		while (cols.length() > 0) {
			int pos = cols.indexOf(delimiter);  
			if (pos >= 0) {
				fld = cols.substring(0, pos);
				cols = cols.substring(pos + 1);
				aout.put(fld, i);          
			} else {                  
				aout.put(cols, i);
				cols = "";

			}
			i++;
		}
		return aout;
	}

	/**
	 * Returns the text after the first tab, keeping later tabs as separators and dropping double
	 * quotes, and stops at the 1000th tab; for 5, 3, 7 separated by tabs it returns 3 and 7
	 * separated by a tab.
	 */
	private String joinedField(String a, int x, int y) {
		String aout = "";
		int sw = 0;
		for (int i = 0; i < a.length(); i++) {
			if (a.charAt(i) == delimiter) {
				sw++;
				if (sw > 999) {
					return aout;
				}
				if (sw > 1) {
					aout += delimiter;
				}
			} else {
				if (sw > 0 && sw <= 999) {
					if (a.charAt(i) == '\"'){
					}else{
						aout += a.charAt(i);
					}
				
				}
			}
		}

		return aout;
	}

	/**
	 * Creates the file if needed, then opens it without append and writes nothing, leaving it
	 * empty when both steps succeed; creation errors are ignored and writer errors are printed.
	 */
	private static void createFile(File test){
		ArrayList text = new ArrayList();
		try {
			test.createNewFile();
		}catch(IOException e) {
		}	
		try {
			PrintWriter writer= new PrintWriter(new FileWriter(test));
			for (int f = 0; f < text.size(); f++) {
				writer.println((String) text.get(f));
			}

			writer.close();
		} catch (IOException e)  {
			
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't createnewfile: " + test);
		}	  
	}

}
