/*
 * Tries to split a map of units, each with a population, a county and a list of bordering units,
 * into 40 contiguous districts of near-equal population, then writes the district of each unit to
 * a new folder. main reloads the tab-separated inputs through loadData and calls runSimulation in
 * an endless loop. runSimulation splits groups of districts in two, one group at a time, and calls
 * searchDistricts many times for each split. searchDistricts adds whole counties until the target
 * population is passed, then uses growDistrict to split the last county. Splits are kept only when
 * isContiguous accepts them and are ranked by computeScore, the border length the two sides share.
 * Every method reads the unit-indexed lists filled by loadData, where index 0 is unused.
 */
package Simulations;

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
 * Holds the per-unit data loaded by loadData and the county lookups built from it; main reuses one
 * instance for every pass.
 */
public class IL_splitmethod_40_v3 {
	
	/**
	 * Tab; used to split every input line and the header, and to separate values in printed
	 * output.
	 */
	private char delimiter='\t';
	
	/**
	 * Creates empty collections only; loadData must run before runSimulation because every
	 * algorithm method indexes these lists by unit number.
	 */
	public IL_splitmethod_40_v3(){

		this.populations = new ArrayList();
		this.counties = new ArrayList();
		this.geoids = new ArrayList();
		this.distinctCounties = new ArrayList();
		this.countyCounts = new HashMap();
		this.pendingList = new ArrayList();
		this.countyIndex = new HashMap();
		this.countyUnits = new HashMap();
		this.sharedBorderLengths = new HashMap();
		this.neighbors = new ArrayList();
		this.minLats = new ArrayList();
		this.maxLats = new ArrayList();
		this.minLons = new ArrayList();
		this.maxLons = new ArrayList();
		this.partOneResults = new ArrayList<ArrayList>();
		
	}
	/**
	 * Runs forever: each pass reloads the inputs from Elections/IL and attempts one 40-district
	 * simulation, written to a numbered folder under sims.
	 */
	public static void main(String[] args) 
	{
		
		IL_splitmethod_40_v3 sobj = new IL_splitmethod_40_v3();

		// align wd with folder where this data is located
		File wd=new File("/home/researcher/Dropbox/");
		File wd2=new File("C:/Research/Dropbox/");
		// The second folder is used whenever it exists, otherwise the first.
		if(wd2.exists()) wd=wd2;
		
		// No exit condition; the process runs until stopped and produces at most one output folder
		// per pass.
		for(;;){
			
			long starttime = (new Date()).getTime();

			sobj.baseFolder = new File(wd, "Elections/IL");
			
			File simparent = new File(sobj.baseFolder, "sims");
			simparent.mkdir();
			File simout = new File(simparent, 40+"_assignments_v3g.txt");
			
			System.out.println(sobj.baseFolder);
			// Reloading clears and refills the unit lists, so passes do not accumulate entries.
			sobj.loadData(sobj.baseFolder);
			
			// run the state-growing and splitting algorithm
			sobj.runSimulation(40, simparent);
		}
	}
	
	
	// Grows two regions from two seed units, alternating by population share, until the first
	// holds about idealPop of the eligible population. The leftover units go to one side, then
	// boundary units are moved so that the first part reaches idealPop while the rest stays contiguous.
	// Returns the units of the first part, or null if no such split was found.
	private ArrayList growDistrict(ArrayList eligible, double idealPop) {
		Random r = new Random();
		long starttime = (new Date()).getTime();
		int stateTotalPop = IL_splitmethod_40_v3.sumPopulations(eligible,
				this.populations);
		// Share of the eligible population the first part should get; idealPop 20000 of 50000
		// gives 0.4.
		double myFraction = idealPop / stateTotalPop;
		if ((new Double(((new Date()).getTime() - starttime)) / (new Double(1000.0))) > (new Double(
				60.0))) {
			System.out
					.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: "
							+ 60);
			return null;
		}
		// Works on a copy, so the caller's list (the units of one county when called from
		// searchDistricts) is not changed.
		ArrayList eligible_remaining = (ArrayList) eligible.clone();
		ArrayList finrel1 = new ArrayList();
		ArrayList finrel2 = new ArrayList();
		ArrayList fringe_todo = new ArrayList();
		ArrayList fringe_todo_b = new ArrayList();
		// The first seed is a random eligible unit.
		int thisOne = ((Integer) eligible_remaining.get(r.nextInt(
				eligible_remaining.size())))
				.intValue();

		finrel1.add(thisOne);
		int totalpop1 = (((Integer) this.populations.get(thisOne))).intValue();
		eligible_remaining.remove((Integer) thisOne);
		ArrayList neighborsList1 = (ArrayList) neighbors.get(thisOne);
		// add thisOne's eligible neighbors to the first fringe
		for (int i = 0; i < neighborsList1.size(); i++) {
			int thisNeighbor = ((Integer) neighborsList1.get(i)).intValue();
			if (eligible_remaining.contains(thisNeighbor)) {
				fringe_todo.add(thisNeighbor);
			}
		}
		// the second seed is the unit reached last when spreading out from the first one
		int thisTwo = findLastConnected(thisOne, (ArrayList) eligible
				.clone());
		// Null when the first seed was the only unit, or when no other eligible unit can be
		// reached from it (findLastConnected returned -1).
		if (eligible_remaining.size() == 0 || thisTwo < 0) {
			return null;
		}
		eligible_remaining.get(r.nextInt(eligible_remaining.size()));
		finrel2.add(thisTwo);
		int totalpop2 = (((Integer) this.populations.get(thisTwo))).intValue();
		eligible_remaining.remove((Integer) thisTwo);
		ArrayList neighborsList2 = (ArrayList) neighbors.get(thisTwo);
		// add thisTwo's eligible neighbors to the second fringe
		for (int i = 0; i < neighborsList2.size(); i++) {
			int thisNeighbor = ((Integer) neighborsList2.get(i)).intValue();
			if (eligible_remaining.contains(thisNeighbor)) {
				fringe_todo_b.add(thisNeighbor);
			}
		}
		
		boolean buildingFirstList = true;
		// alternating expansion: the side that is behind its population share grows by one unit
		while (true) {
			if ((new Double(((new Date()).getTime() - starttime)) / (new Double(1000.0))) > (new Double(
					60.0))) {
				System.out.println("ABORTED EARLY AFTER WAITING: " + 60);
				return null;
			}
			// Side one grows while totalpop1*(1-f)/f < totalpop2, which keeps the two totals near
			// f:(1-f). With f=0.4 the factor is 1.5: at totalpop1=100 and totalpop2=140, 150 is
			// not below 140, so side two grows; once totalpop2 passes 150, side one grows again.
			// Growth ends when the chosen side's fringe is empty.
			if ((new Double(totalpop1) * (((new Double(1.0)) - myFraction) / myFraction)) < (new Double(
					totalpop2))) {
				if (fringe_todo.size() == 0) break;
				int nextUnit;
				// The fringe is a first-in first-out queue that can hold duplicates and units
				// already taken by either side; these are dropped from the front until an eligible
				// unit appears. The chosen unit stays at the front and is dropped on a later pass.
				for (nextUnit = (Integer) fringe_todo.get(0); !eligible_remaining.contains(nextUnit); nextUnit = (Integer) fringe_todo.get(0)) {
					fringe_todo.remove(0);
					if (fringe_todo.size() == 0) break;
				}
				if (fringe_todo.size() == 0) break;
				finrel1.add(nextUnit);
				totalpop1 = totalpop1
						+ (((Integer) populations.get(nextUnit))).intValue();
				eligible_remaining.remove((Integer) nextUnit);

				neighborsList1 = (ArrayList) neighbors.get(nextUnit);
				for (int i = 0; i < neighborsList1.size(); i++) {
					int thisNeighbor = ((Integer) neighborsList1.get(i))
							.intValue();
					if (eligible_remaining.contains(thisNeighbor)) {
						fringe_todo.add(thisNeighbor);
					}
				}
			} else {
				if (fringe_todo_b.size() == 0) break;
				int nextUnit;
				for (nextUnit = (Integer) fringe_todo_b.get(0); !eligible_remaining.contains(nextUnit); nextUnit = (Integer) fringe_todo_b.get(0)) {
					fringe_todo_b.remove(0);
					if (fringe_todo_b.size() == 0) break;
				}
				if (fringe_todo_b.size() == 0) break;
				finrel2.add(nextUnit);
				totalpop2 = totalpop2
						+ (((Integer) populations.get(nextUnit))).intValue();
				eligible_remaining.remove((Integer) nextUnit);

				neighborsList2 = (ArrayList) neighbors.get(nextUnit);
				for (int i = 0; i < neighborsList2.size(); i++) {
					int thisNeighbor = ((Integer) neighborsList2.get(i))
							.intValue();
					if (eligible_remaining.contains(thisNeighbor)) {
						fringe_todo_b.add(thisNeighbor);
					}
				}
			}
			// Every unit was placed during growth, so the first part is returned with no
			// population adjustment.
			if (eligible_remaining.size() == 0) return finrel1;
		}
		if (eligible_remaining.size() == 0) return finrel1;
		
		// leftover units go to the first part unless its fringe is exhausted
		if (fringe_todo.size() == 0) buildingFirstList = false;
		// Removing at index i shifts the next unit into i, so each pass of the for loop skips
		// every second leftover; the while loop repeats passes until none remain. Leftovers need
		// not touch the side they join.
		while (eligible_remaining.size() > 0) {
			for (int i = 0; i < eligible_remaining.size(); i++) {
				int leftover = (Integer) eligible_remaining.get(i);
				int leftoverPop = (Integer) this.populations.get(leftover);
				if (buildingFirstList) {
					finrel1.add(leftover);
					totalpop1 = totalpop1 + leftoverPop;
				} else {
					finrel2.add(leftover);
					totalpop2 = totalpop2 + leftoverPop;
				}
				eligible_remaining.remove((Integer) leftover);
			}
		}
		
		// Only one direction of move is tried: into the first part when it is below idealPop,
		// otherwise out of it.
		if (new Double(totalpop1) < idealPop) {
			// move a boundary unit of the second part, and its neighbors, into the first part
			ArrayList candidates = (ArrayList) finrel2.clone();
			int boundaryTries = 0;
			while (candidates.size() != 0) {
				// Candidates are drawn at random without replacement.
				int candidate = (Integer) candidates.get(r.nextInt(candidates.size()));
				candidates.remove((Integer) candidate);
				int ownNeighbors = 0;
				int otherNeighbors = 0;
				ArrayList candidateNeighbors = (ArrayList) neighbors.get(candidate);
				for (int i = 0; i < candidateNeighbors.size(); i++) {
					int nbr = (Integer) candidateNeighbors.get(i);
					if (finrel2.contains(nbr)) ownNeighbors++;
					if (finrel1.contains(nbr)) otherNeighbors++;
				}
				// Only units that touch both parts are moved; others are passed over and do not
				// count as tries.
				if (ownNeighbors > 0 && otherNeighbors > 0) {
					// The tenth boundary candidate returns null before it is tried, so at most
					// nine moves are attempted per call.
					if (++boundaryTries >= 10) return null;
					ArrayList newFirst = (ArrayList) finrel1.clone();
					ArrayList newSecond = (ArrayList) finrel2.clone();
					ArrayList moved = new ArrayList();
					moved.add(candidate);
					newFirst.add(candidate);
					newSecond.remove((Integer) candidate);
					int movedPop = (Integer) this.populations.get(candidate);
					int k = 0;
					// The moved block grows breadth-first from the candidate through side-two
					// units only, a whole neighbor list per step, so it can overshoot idealPop.
					// It stops early when the side-two units reachable from the candidate run out.
					while (new Double(totalpop1 + movedPop) < idealPop && k < moved.size()) {
						int x = (Integer) moved.get(k);
						k = k + 1;
						ArrayList nb = (ArrayList) this.neighbors.get(x);
						for (int j = 0; j < nb.size(); j++) {
							int nbr = (Integer) nb.get(j);
							if (!moved.contains(nbr) && finrel2.contains(nbr)) {
								moved.add(nbr);
								newFirst.add(nbr);
								newSecond.remove((Integer) nbr);
								movedPop = movedPop + ((Integer) this.populations.get(nbr)).intValue();
							}
						}
					}
					// Only the shrinking second part is checked here; searchDistricts later checks
					// both sides of the whole district.
					if (isContiguous(newSecond, neighbors)) {
						newSecond.clone();
						ArrayList result = (ArrayList) newFirst.clone();
						for (int j = 0; j < moved.size(); j++) {
							int x = (Integer) moved.get(j);
							this.populations.get(x);
						}
						return result;
					}
				}
			}
			// Null once every candidate has been used without leaving a contiguous second part.
			return null;
		}
		
		// move a boundary unit of the first part, and its neighbors, into the second part
		double otherIdealPop = new Double(stateTotalPop) - idealPop;
		// Mirrors the branch above with the sides swapped: units move out of the first part, and
		// the first part's contiguity decides acceptance.
		ArrayList candidates = (ArrayList) finrel1.clone();
		int boundaryTries = 0;
		while (candidates.size() != 0) {
			int candidate = (Integer) candidates.get(r.nextInt(candidates.size()));
			candidates.remove((Integer) candidate);
			int ownNeighbors = 0;
			int otherNeighbors = 0;
			ArrayList candidateNeighbors = (ArrayList) neighbors.get(candidate);
			for (int i = 0; i < candidateNeighbors.size(); i++) {
				int nbr = (Integer) candidateNeighbors.get(i);
				if (finrel1.contains(nbr)) ownNeighbors++;
				if (finrel2.contains(nbr)) otherNeighbors++;
			}
			if (ownNeighbors > 0 && otherNeighbors > 0) {
				// Same limit: at most nine attempted moves.
				if (++boundaryTries >= 10) return null;
				ArrayList newSecond = (ArrayList) finrel2.clone();
				ArrayList newFirst = (ArrayList) finrel1.clone();
				ArrayList moved = new ArrayList();
				moved.add(candidate);
				newSecond.add(candidate);
				newFirst.remove((Integer) candidate);
				int movedPop = (Integer) this.populations.get(candidate);
				int k = 0;
				while (new Double(totalpop2 + movedPop) < otherIdealPop && k < moved.size()) {
					int x = (Integer) moved.get(k);
					k = k + 1;
					ArrayList nb = (ArrayList) this.neighbors.get(x);
					for (int j = 0; j < nb.size(); j++) {
						int nbr = (Integer) nb.get(j);
						if (!moved.contains(nbr) && finrel1.contains(nbr)) {
							moved.add(nbr);
							newSecond.add(nbr);
							newFirst.remove((Integer) nbr);
							movedPop = movedPop + ((Integer) this.populations.get(nbr)).intValue();
						}
					}
				}
				if (isContiguous(newFirst, neighbors)) {
					ArrayList result = (ArrayList) newFirst.clone();
					newSecond.clone();
					for (int j = 0; j < moved.size(); j++) {
						int x = (Integer) moved.get(j);
						this.populations.get(x);
					}
					return result;
				}
			}
		}
		return null;
	}
	
	// Adds whole counties, starting from a random one, until the population passes idealDistrictPop,
	// then splits the last added county with growDistrict and keeps the split with the lowest
	// shared-border score. Returns [district units, remaining units, population, last county, tries].
	private ArrayList searchDistricts(double idealDistrictPop, ArrayList eligible) {
		System.out.print(" |");
		eligible.clone();
		Random r = new Random();
		ArrayList districtUnits = new ArrayList();
		int districtPop=0;
		
		ArrayList pendingPeopleIds=new ArrayList(); pendingPeopleIds.clear();
		ArrayList newlyAdded=new ArrayList(); newlyAdded.clear();

		int numtries=0;
		
		// The starting county is the county of one random eligible unit.
		int lastcty = (Integer) this.counties.get((Integer) eligible.get(r.nextInt(eligible.size())));
		searchLoop:
		while (true) {
			// Each pass adds one whole county; more than 500 passes without success give null.
			numtries = numtries+1;
			if (numtries>500)
			{
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;
			}
		
			newlyAdded.clear();
			// Snapshots from before this county is added; the county's split is built on top of
			// them.
			ArrayList districtUnits_clone=(ArrayList) districtUnits.clone();
			ArrayList firsteligible_clone=(ArrayList) eligible.clone();
			int districtPop_clone=districtPop;
			// add every eligible unit of the current county
			for (int i1=eligible.size()-1;i1>=0; i1--){
				int thisOne=(Integer)eligible.get(i1);
				int p= (Integer)this.counties.get(thisOne);
				if (p==lastcty) {
					if (pendingPeopleIds.contains((Integer) thisOne))
					{pendingPeopleIds.remove((Integer) thisOne);}
					districtUnits.add((Integer) thisOne); eligible.remove((Integer)thisOne);
					districtPop=districtPop+((Integer)this.populations.get(thisOne)).intValue();	
					newlyAdded.add((Integer)thisOne);
					ArrayList nblist = ((ArrayList)neighbors.get(thisOne));
					for (int kctb = 0; kctb < nblist.size(); kctb++) {
						int agjunit = ((Integer) nblist.get(kctb)).intValue();
						// pending holds the eligible units that border the district, each once; a
						// unit leaves it when its own county is added.
						if (eligible.contains((Integer) agjunit) && !pendingPeopleIds.contains(agjunit)) pendingPeopleIds.add(agjunit);
					}
				}
			}
		
			// The split starts only when the population is strictly above the target; reaching it
			// exactly keeps adding counties.
			if (districtPop>idealDistrictPop) {
				// Checks the eligible set as it was before this county was taken, that is, the
				// whole region still open at this step.
				boolean contiguous = isContiguous(firsteligible_clone, this.neighbors);
				if (!contiguous) {
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;
				}
				// split the last county so the district gets close to its target
				int valids = 0;
				int fewertries = 0;
				double bestScore = new Double(9.9999999E07);
				ArrayList capture_indist = null;
				while (true) {
					// Gives up after 100 tries only while no valid split has been captured.
					if (++fewertries > 100 && capture_indist == null) {
						System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: "
								+ lastcty);
						return null;
					}
					ArrayList districtUnits_clone2 = (ArrayList) districtUnits_clone.clone();
					int districtPop_clone2 = districtPop_clone;
					ArrayList eligibleAB = (ArrayList) eligible.clone();
					ArrayList districtUnitscontig2;
					// The county must supply what the district still lacked before it was added.
					// Example: target 320000 and 300000 before the county, so growDistrict is
					// asked for 20000 from the county's units.
					if ((districtUnitscontig2 = growDistrict(newlyAdded, idealDistrictPop - new Double(districtPop_clone2).doubleValue())) != null) {
						int districtPop_clone3 = districtPop_clone2 + sumPopulations(districtUnitscontig2, this.populations);
						// Units that growDistrict chose join the district copy; the rest go back
						// to the copy of the remaining units.
						for (int i=0; i<newlyAdded.size(); i++){
							int unit = (Integer) newlyAdded.get(i);
							if (districtUnitscontig2.contains(unit)) 
								districtUnits_clone2.add((Integer) unit); 
							else
								eligibleAB.add((Integer) unit);
						}
						double idealpopdev = Math.abs(new Double(districtPop_clone3).doubleValue() - idealDistrictPop);
						// Only splits within 500 people of the target are considered.
						if (idealpopdev < (new Double(500.0))) {
							boolean contiguousx = isContiguous(districtUnits_clone2, this.neighbors);
							boolean contiguousy = isContiguous(eligibleAB, this.neighbors);
							
							if (contiguousx && contiguousy) {
								// A lower score means less shared border between district and
								// remainder. The lowest so far is kept along with its population,
								// county and try count.
								double keeperdev = computeScore(districtUnits_clone2, eligibleAB, this.neighbors);
								valids++;
								if (keeperdev < bestScore) {
									capture_indist = new ArrayList();
									capture_indist.add((ArrayList) districtUnits_clone2.clone());
									capture_indist.add((ArrayList) eligibleAB.clone());
									capture_indist.add(districtPop_clone3);
									capture_indist.add(lastcty);
									capture_indist.add(fewertries);
									bestScore = keeperdev;
								}
								// After 20 valid splits the best of them is returned.
								if (valids >= 20) return capture_indist;
							}
						}
					}
				}
			}
			// continue with the county of a random pending neighbor
			lastcty = 0;
			int nextUnit;
			do {
				if (pendingPeopleIds.size() <= 0) continue searchLoop;
				// A random pending unit. Pending units are always still eligible, because the only
				// removal from eligible also removes the unit from pending.
				nextUnit = (Integer) pendingPeopleIds.get(r.nextInt(pendingPeopleIds.size()));
			} while (!eligible.contains(nextUnit));
			lastcty = (Integer) this.counties.get(nextUnit);
		}
	}
	


 	/**
 	 * For each unit in subset1 and each of its listed neighbors that lies in subset2, adds the
 	 * stored border length of that pair. Every key read exists, because loadData stores one for
 	 * each neighbor in each unit's list. Example: unit 5 has neighbors 6 and 9, and only 9 is in
 	 * subset2, so the value under "5_9" is added.
 	 */
 	private double computeScore(ArrayList subset1, ArrayList subset2, ArrayList neighbors){
		// sum of shared border lengths between the two subsets
		double total=new Double(0d);
		for (int idx=0; idx<subset1.size(); idx++){
				int ID1 =(Integer)subset1.get(idx);
				ArrayList neighborsOfID1_InitialList=(ArrayList) neighbors.get(ID1);
				for (int j=0; j<neighborsOfID1_InitialList.size(); j++){
					int neighborID = (Integer) neighborsOfID1_InitialList.get(j);
					if (subset2.contains(neighborID)) {
						String key = ID1+"_"+neighborID;
						total=total+(Double) this.sharedBorderLengths.get(key);
					}
				}
		}
		 return total;
	}
 	
 	/**
 	 * Entry 1 starts with all units and a count of 40. An entry with count c>1 splits into
 	 * floor(c/2) and c-floor(c/2) districts: the first part keeps the entry's id and the rest get
 	 * a new id. Example: counts [0,40] become [0,20,20], then [0,10,20,10]; 39 splits give ids 1
 	 * to 40. Returns without writing anything if a split finds no result in 100 tries.
 	 */
 	private void runSimulation(int numDistricts, File simparent) {
 		System.out.println("Starting PART 1...");
		partOneResults.clear();
		partOneResults.add(null);
		HashMap distId_unitId=new HashMap();
		ArrayList eligible = new ArrayList();
		int totalState_Population=0;
 		// Unit numbers start at 1 because index 0 of each list is a null placeholder.
 		for (int i=1; i<this.populations.size(); i++){
 			totalState_Population=totalState_Population+((Integer)this.populations.get(i)).intValue();
 			eligible.add((Integer)i);
 		}
 		System.out.println("STATEWIDE pop: "+totalState_Population);
 		// Ideal size; a total of 400000 gives 10000.
 		double idealDistrictPop = new Double(totalState_Population)/new Double(40.0);
 		System.out.println("IdealDistrictPop: "+idealDistrictPop);
 		
		ArrayList eligibleClone=(ArrayList)eligible.clone();
		// units of each district (or group of districts still to be split)
		HashMap districtUnitMap = new HashMap();
		districtUnitMap.put(1, eligible);
 		int[] distPop = new int[41];
 		distPop[1] = totalState_Population;
 		for (int i=2; i<=40; i++){
 			distPop[i] = 0;
 		}
 	
		// number of districts each entry still has to be split into
 		ArrayList distMap=new ArrayList();
 		// Placeholder at index 0, so each list index equals a district id.
 		distMap.add(0);
 		distMap.add(40);
		
		// Every unit starts in district 1.
		for (int i1=1; i1<populations.size(); i1++) {
			distId_unitId.put(i1, 1);
		}
		// Replaces entry 1 with its own copy, separate from eligible.
		districtUnitMap.put(1, (ArrayList) eligible.clone());
		
		int round=1;
		while (round<=40){
			System.out.println("round: "+round);
				 
			if (((Integer)distMap.get(round)).intValue()>1){
				// Half rounded down: c=5 gives firstCount 2, othersplit 3 and targetPop
				// 2*idealDistrictPop.
				int firstCount = new Double(Math.floor(new Double(((Integer)distMap.get(round)).intValue()).doubleValue()
						/ new Double(2.0).doubleValue())).intValue();
				int othersplit = ((Integer)distMap.get(round)).intValue()-firstCount;
				ArrayList roundUnits = (ArrayList) ((ArrayList) districtUnitMap.get(round)).clone();
				double targetFraction = new Double(firstCount) / new Double(((Integer)distMap.get(round)).intValue());
				// The first part is a group of firstCount districts, so searchDistricts is asked
				// for their combined population.
				double targetPop = new Double(firstCount) * idealDistrictPop;
				int tries = 0;
				int successes = 0;
				double bestScore = new Double(9.999999E06);
				ArrayList bestSplit = null;
				double bestDev = new Double(999999.0);
				while (true) {
					if (++tries > 100 && bestSplit == null) {
						System.out.println("abandoned after: "+round+" 100 unsuccessful tries...");
						return;
					}
					ArrayList districtSeedAssignments;
					// Passes a copy because searchDistricts removes units from the list it
					// receives.
					if ((districtSeedAssignments = this.searchDistricts(targetPop, (ArrayList) roundUnits.clone())) != null) {
						successes++;
						ArrayList unitsPrimaryDistrict =(ArrayList)districtSeedAssignments.get(0);
						ArrayList unitsContiguity_portion =(ArrayList)districtSeedAssignments.get(1);
						int population =((Integer)districtSeedAssignments.get(2)).intValue();
						double popDev = Math.abs(population - targetPop);
						int offpop = sumPopulations(unitsPrimaryDistrict, this.populations);
						int mdtries = (Integer) districtSeedAssignments.get(4);
						double score = computeScore(unitsPrimaryDistrict, unitsContiguity_portion, this.neighbors);
						// && binds tighter than ||: a lower score wins, and an equal score goes to
						// the smaller population deviation.
						if (score < bestScore || score == bestScore && popDev < bestDev) {
							bestSplit = (ArrayList) districtSeedAssignments.clone();
							bestScore = score;
							bestDev = popDev;
						}
						System.out.println(" OUTCOME: pop: "+population+" offpop: "+offpop+" dpcts: "+unitsPrimaryDistrict.size()
								+" score: "+score+" lastcty: "+(Integer)districtSeedAssignments.get(3)+" mdtries: "+mdtries);
						// Keeps sampling until the 11th success or more than 1000 tries; earlier
						// successes only update the best split.
						if (tries <= 1000 && successes <= 10) continue;
						
						ArrayList bestPrimary = (ArrayList) bestSplit.get(0);
						ArrayList bestRemainder = (ArrayList) bestSplit.get(1);
						bestSplit.get(2);
						for (int mi=0; mi<roundUnits.size(); mi++){
							int idx = (Integer)roundUnits.get(mi);
							// Units outside the primary part get distMap.size(), which becomes the
							// index of the new entry once othersplit is appended below.
							int districtID=distMap.size();
							if (bestPrimary.contains(idx)) districtID=round;
							distId_unitId.put(idx, districtID);
						}
						int primaryPop = sumPopulations(bestPrimary, this.populations);
						int remainderPop = sumPopulations(bestRemainder, this.populations);
						System.out.println("part1prop target: "+targetFraction+delimiter+" Actual target: "
								+new Double(primaryPop).doubleValue()/new Double(primaryPop+remainderPop).doubleValue());
						districtUnitMap.put(round, (ArrayList) bestPrimary.clone());
						districtUnitMap.put(distMap.size(), (ArrayList) bestRemainder.clone());
						// The entry's count shrinks, but round is not advanced, so the next pass
						// examines the same entry until its count reaches 1.
						distMap.set(round, firstCount);
						distMap.add(othersplit);
						break;
					}
				}
			}else round=round+1;
			System.out.println(distMap);
		}
		
		System.out.println("Preliminary Population Calculations");
		double[] popDevs = new double[41];
		int highPop = 0;
		int lowPop = 999999999;
		for (int di=1; di<=40; di++){
			distPop[di] = sumPopulations((ArrayList) districtUnitMap.get(Integer.valueOf(di)), this.populations);
			if (distPop[di] < lowPop) lowPop = distPop[di];
			if (distPop[di] > highPop) highPop = distPop[di];
			popDevs[di] = new Double(distPop[di]) - idealDistrictPop;
			System.out.println(Integer.toString(di)+delimiter+Integer.toString(distPop[di])+delimiter
					+Double.toString(100 * distPop[di] / idealDistrictPop)+delimiter+Double.toString(popDevs[di]));
		}
		// The largest absolute deviation over all 40 districts; writeSimulation drops the run if
		// it exceeds 1000.
		double maxDev=Math.max(Math.abs(highPop-idealDistrictPop), Math.abs(lowPop-idealDistrictPop));
		System.out.println("low: "+lowPop+delimiter+"high: "+highPop+delimiter+"maxdev: "+maxDev);
		// eligibleClone lists every unit in ascending order, so output line k belongs to unit k.
		writeSimulation(maxDev,eligibleClone,distId_unitId,simparent);

	}
	
	/**
	 * Returns true when every unit in the list can be reached from its first unit through
	 * neighbors inside the list; neighbors outside it are ignored. An empty list counts as
	 * contiguous.
	 */
	private static boolean isContiguous(ArrayList eligible, ArrayList neighbors) {
		boolean contiguous = true; //true until breached
		if (eligible.size()<=0) return true; 
		ArrayList finalList = new ArrayList();
		int startIdx = (Integer)eligible.get(0);
		finalList.add((Integer)startIdx);
		ArrayList startUpList = (ArrayList)neighbors.get(startIdx);
		ArrayList pending = new ArrayList();
		for (int ich=0; ich<startUpList.size(); ich++){
			int unit =(Integer)startUpList.get(ich);
			if (eligible.contains((Integer)unit)) {
				pending.add((Integer)unit);
			}
			
		}
		while (pending.size()>0)
		{
		
		// Takes the last pending unit, so the search is depth-first; the order does not change
		// which units are reached.
		int current = (Integer)pending.get(pending.size()-1);
		pending.remove(pending.size()-1);
		if (!(finalList.contains((Integer) current))) finalList.add((Integer) current);
		
		ArrayList currentList = (ArrayList)neighbors.get(current);
		
		for (int cat=0; cat<currentList.size(); cat++){
			int toAdd = (Integer)currentList.get(cat);
			if (!(pending.contains((Integer)toAdd)) && !(finalList.contains((Integer) toAdd)) && eligible.contains((Integer) toAdd)) pending.add((Integer)toAdd);
		}
		}
		
		// finalList holds each reached unit once, so equal sizes mean all units were reached.
		if (finalList.size() != eligible.size()){
			contiguous = false;
		}
		
		return contiguous;
	}
	
	
	/**
	 * Creates the file if needed, then opens it with a non-appending FileWriter, which leaves it
	 * empty because the list written is empty. Failures are printed, not thrown.
	 */
	private static void createEmptyFile(File unitneighborsfile) {
		try {
			File file = unitneighborsfile;
			file.createNewFile();
		} catch (IOException e) {
		}

		ArrayList tempList = new ArrayList();
		PrintWriter outputStream = null;
		try {
			outputStream = new PrintWriter(new FileWriter(unitneighborsfile));
			for (int i1 = 0; i1 < tempList.size(); i1++) {
				String nextLine = (String) tempList.get(i1);
				outputStream.println(nextLine);
			}
			outputStream.close();
		} catch (IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't createnewfile: "
					+ unitneighborsfile);
		}

	}
	
	
	/**
	 * Writes one district id per unit to ass.txt in a fresh, randomly numbered subfolder of
	 * statesplitOutFolder.
	 */
	private void writeSimulation(double maxDev, ArrayList units, HashMap xy_state, File statesplitOutFolder){
		
		// Runs whose worst district deviates by more than 1000 people are not written.
		if (maxDev>new Double(1000)) {
			System.out.println("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: "+maxDev);
			return; // skip
		}
		System.out.println("OUTPUT SIMFILE: "+statesplitOutFolder);
	
		// Random folder number from 0 to 49999; new numbers are drawn until one is not yet taken.
		int j = 0+(int)(Math.random()*50000);
		
		// pick a random folder name that is not taken yet
		File localSimFolder;
		for(;;){
			localSimFolder = new File(statesplitOutFolder, Integer.toString(j));
			if(!localSimFolder.exists()) break;
			j = 0+(int)(Math.random()*50000);
		}
		localSimFolder.mkdir();
		System.out.println("finalsimfolder: "+localSimFolder);
		
		final File assFile = new File(localSimFolder, "ass.txt");
		
		// Emptied first because the loop below only appends.
		createEmptyFile(assFile);
		
		// one line per unit: its district id
		for (int idx=0; idx<units.size(); idx++){
		// Looks up the unit's district id in the map filled by runSimulation.
		String outLine =Integer.toString(((Integer)xy_state.get(Integer.valueOf(((Integer)units.get(idx)).intValue()))).intValue());
		try {
             // The file is reopened in append mode for each line and closed after it.
             BufferedWriter out = new BufferedWriter(new FileWriter(assFile, true));
             out.write(outLine);
             out.newLine();
             out.close();} catch (IOException e) {
                 System.out.println("An I/O exception has occurred");
				 System.out.println ("couldn't write to: "+assFile);
             }
		}
		
		for (int ff6=0; ff6<units.size(); ff6++){
			
		
		}
	  }

	
/**
 * Adds the populations of the listed unit numbers; an empty list gives 0.
 */
private static int sumPopulations(ArrayList units,ArrayList populations) {
		int total = 0;
		for (int i = 0; i < units.size(); i++) {
			total = total	+ ((Integer) populations.get((Integer) units.get(i)))
					.intValue();
		}
		return total;
	}

	// breadth-first search from startIdx over eligible units; returns the last unit reached
	private int findLastConnected(int startIdx, ArrayList eligible) {
		ArrayList cList = new ArrayList();
		cList.add((Integer) startIdx);
		int dCount = 0;
		int maxJoinIdx = -1;
		// eligible must contain startIdx; the search stops when nothing more can be reached, and
		// returns -1 when no other unit is. The last unit reached lies at the greatest hop
		// distance from startIdx.
		while (cList.size() < eligible.size() && dCount < cList.size()) {
			int x = (Integer) cList.get(dCount);
			dCount = dCount + 1;
			ArrayList nb = (ArrayList) this.neighbors.get(x);
			for (int j = 0; j < nb.size(); j++) {
				int i = ((Integer) nb.get(j)).intValue();
				if (!cList.contains((Integer) i) && eligible.contains((Integer) i)) {
					// maxJoinIdx changes on every newly reached unit, so it ends on the last one
					// added.
					cList.add((Integer) i); maxJoinIdx=i;
				}
			}
		}
		return maxJoinIdx;
	}
	
	
	/**
	 * Population per unit number, index 0 null; read from the totalpop column, with NA read as 0.
	 */
	private ArrayList populations;
	/**
	 * County number per unit, indexed the same way.
	 */
	private ArrayList counties;
	private ArrayList geoids;
	private ArrayList distinctCounties;
	/**
	 * County to number of units, counted at the end of loadData.
	 */
	private HashMap countyCounts;
	private ArrayList pendingList;
	private HashMap countyIndex;
	/**
	 * County to the list of its units, built at the end of loadData.
	 */
	private HashMap countyUnits;
	/**
	 * Border length keyed "unit_neighbor", e.g. "5_9", with one entry per neighbor of each unit.
	 */
	private HashMap sharedBorderLengths;
	/**
	 * For each unit, the list of bordering unit numbers; index 0 null.
	 */
	private ArrayList neighbors;
	private ArrayList minLats;
	private ArrayList maxLats;
	private ArrayList minLons;
	private ArrayList maxLons;
	private ArrayList partOneResults;
	
	private File baseFolder;

	/**
	 * Reads three tab-separated files from the folder: votes_java.txt with a header row,
	 * touches_java.txt whose lines hold a unit number and then neighbor numbers, and
	 * lengths_java.txt with border lengths. Line y of the last two and line y+1 of the first all
	 * describe unit y+1, so the three files must be in the same order.
	 */
	private void loadData(File sbaseFolder){
		ArrayList neighborList = new ArrayList();
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: "+sbaseFolder.toString());
		File touchylays = new File(sbaseFolder, (String) "touches_java.txt");
		File shared_border_files = new File(sbaseFolder, (String) "lengths_java.txt");
		File votes_file = new File(sbaseFolder, (String) "votes_java.txt");
		populations.clear();
		counties.clear();
		neighbors.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		geoids.clear();
		// index 0 is unused; units are numbered from 1
		populations.add(null);
		counties.add(null);
		neighbors.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		geoids.add(null);
		ArrayList vpt = readSafely(votes_file);
		ArrayList vted = readSafely(touchylays);
		ArrayList vted_b = readSafely(shared_border_files);
		String v = (String) vpt.get(0);
		HashMap headValues = parseHeader(v);
		ArrayList countyidmaps=new ArrayList();
		// Iterates over the touches lines; the other two files must have at least as many lines,
		// plus the header.
		for (int y = 0; y < vted.size(); y++) {
			String vertlinek = (String) vted.get(y);
			String vertbi = (String) vted_b.get(y);
			String vertline = (String) vpt.get(y + 1);
			
			countyidmaps.add(Integer.parseInt(getField(vertlinek, 0)));
			
			neighborList = parseIntList(getFieldsjoined(vertlinek, 1, 999));
			
			neighbors.add(neighborList); 
			for (int j = 0; j < neighborList.size(); j++) {
				int neighbor = ((Integer) neighborList.get(j)).intValue();
				String key = (y+1) + "_" + neighbor;
				// Fields from 1 on pair up in order with the neighbor list: field j+1 holds the
				// length for the j-th neighbor.
				double sobb = Double.parseDouble(getField(vertbi,j+1)); 
				sharedBorderLengths.put(key, sobb);
			}
			getField(vertline,
					((Integer) headValues.get("rownumber")).intValue());
			
			String poptext = getField(vertline,
					((Integer) headValues.get("totalpop")).intValue());
			// A population of NA is stored as 0.
			if (poptext.equals("NA")){
			   poptext=  "0";}
			
			populations.add(Integer.parseInt(poptext));
			int countytext = Integer.parseInt(getField(vertline,
					((Integer) headValues.get("cty")).intValue()));
			
			counties.add((Integer) countytext);
			String geoid =  (getField(vertline,
					((Integer) headValues.get("geoid")).intValue()));
		
			geoids.add(geoid);
			double minlat = Double.parseDouble(getField(vertline,
					((Integer) headValues.get("minlat")).intValue()));
			minLats.add(minlat);
			double maxlat = Double.parseDouble(getField(vertline,
					((Integer) headValues.get("maxlat")).intValue()));
			maxLats.add(maxlat);
			double minlon = Double.parseDouble(getField(vertline,
					((Integer) headValues.get("minlon")).intValue()));
			minLons.add(minlon);
			double maxlon = Double.parseDouble(getField(vertline,
					((Integer) headValues.get("maxlon")).intValue()));
			maxLons.add(maxlon);
	
		}
		System.out.println("==============FINISHED FILE READING ==============");

		int n;
		this.distinctCounties.clear();
		this.countyCounts.clear();
		this.pendingList.clear();
		this.countyIndex.clear();
		this.countyUnits.clear();
		// count units per county and collect the units of each county
		for (int i = 0; i < countyidmaps.size(); i++) {
			int distUnit = ((Integer) countyidmaps.get(i)).intValue();
			n= (Integer) this.counties.get(distUnit);
			if (!distinctCounties.contains(n)) {
				distinctCounties.add((Integer) n);
				countyCounts.put(n, 0);
			}
			countyCounts.put(n, ((Integer) countyCounts.get(n)).intValue() + 1);
			if (!countyUnits.containsKey(n)) {
				countyUnits.put(n, new ArrayList());
			}
			ArrayList countyList = (ArrayList) countyUnits.get(n);
			countyList.add((Integer) distUnit);
			countyUnits.put(n, countyList);
		}
	}
	

	/**
	 * Returns the file's lines in order. On an IOException, including a missing file, it returns
	 * whatever was read before the error, possibly nothing.
	 */
	private static ArrayList readSafely(File file) {

		ArrayList returnList = new ArrayList();
		String tempString = null;
		try (BufferedReader fileReader = new BufferedReader(new FileReader(file))) {
			while ((tempString = fileReader.readLine()) != null) {
				returnList.add(tempString);
			}
		} catch (IOException e) {
		}

		return returnList;
	}

	
	/**
	 * Splits on tabs into integers; "3\t5" gives [3,5], and an empty string gives an empty list,
	 * as for a unit with no neighbors.
	 */
	private ArrayList parseIntList(String line) {

		int nextDelim;
		ArrayList nextIntList = new ArrayList();
		while (line.length() > 0) {
			String nextString = "";
			if ((nextDelim = line.indexOf(delimiter)) > 0) {
				nextString = line.substring(0, nextDelim);
				line = line.substring(nextDelim + 1);
			} else {
				nextString = line;
				line = "";
			}
			nextIntList.add(Integer.parseInt(nextString));
		}
		return nextIntList;
	}



	/**
	 * Returns field fieldNumber (0-based) with double quotes removed, or "" when the line has
	 * fewer fields. Example: field 1 of a\t"b"\tc is b.
	 */
	private String getField(String line, int fieldNumber) {
			int currField = 0;
			String contents = "";
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == delimiter) {
				++currField;
			} else {
				if (currField == fieldNumber) {
					if (line.charAt(i) != '"'){
					contents = contents + line.charAt(i);
				}}}
		}
		return contents;
	}

	
/**
 * Maps each column name to its 0-based index. A repeated name keeps the later index, and a
 * trailing tab adds no empty name: "a\tb\t" gives a=0, b=1.
 */
private HashMap parseHeader(String line) {
		// maps each column name to its index
		HashMap headMap = new HashMap();
		String head_string_element = "";
		int num = 0;
		int nextDelim;
		while (line.length() > 0) {
			if ((nextDelim = line.indexOf(delimiter)) >= 0) {
				head_string_element = line.substring(0, nextDelim);
				line = line.substring(nextDelim + 1);
				headMap.put(head_string_element, num);
			} else {
				head_string_element = line;
				line = "";
				headMap.put(head_string_element, num);
			}
			num++;
		}
		return headMap;
	}
	
	// joins fields 1 to 999 with the delimiter, dropping quotes
	private String getFieldsjoined(String line, int fromNumber, int toNumber) {
		// Field 0 is dropped and the later fields are rejoined with single tabs; 7\t3\t"5" gives
		// 3\t5.
		String contents = "";
		int currField = 0;
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == delimiter)
			{
				++currField;
				if (currField > 999) {
					return contents;
				}
				if (currField > 1) {
					contents += delimiter;
				}
			}else
				{if (currField > 0 && currField <= 999) {
					if (line.charAt(i) != '"') {
						contents = contents + line.charAt(i);
					}
				}
			}
		}
		return contents;
	}
	

}
