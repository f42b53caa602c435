/*
 * Generates random plans that split the units described in three tab-separated input files into
 * 120 contiguous districts of near-equal population, and writes each acceptable plan as a
 * one-line-per-unit assignment file. main loops forever, calling loadData and then simulate.
 * loadData fills 1-based parallel lists (population, county, adjacency, bounding box) and border
 * weights keyed by unit pair. simulate halves the state recursively by seat count; each cut calls
 * tryPartOne, which absorbs whole counties until the population target is passed and then uses
 * split to cut the last county. The helpers isContiguous, lastVisited, pairScore and sumPop all
 * read the loaded lists, so loadData must run first.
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

public class IL_splitmethod_120_v1{
	/**
	 * Population per unit, indexed by unit id; loadData stores null at index 0 so ids start at 1.
	 */
	private ArrayList pops;
	/**
	 * County id per unit, indexed like pops.
	 */
	private ArrayList cties;
	private ArrayList geoids;
	private ArrayList ctyList;
	/**
	 * County id to the number of units in that county.
	 */
	private HashMap ctyCounts;
	private ArrayList unusedList;
	private HashMap unusedMap;
	/**
	 * County id to the list of its unit ids.
	 */
	private HashMap ctyUnits;
	/**
	 * Border weight per adjacent pair, keyed "a_b", read from the lengths file; pairScore sums
	 * these.
	 */
	private HashMap pairWeights;
	private ArrayList neighbors; // neighbors.get(i) lists the units adjacent to unit i
	private ArrayList minLats;
	private ArrayList maxLats;
	private ArrayList minLons;
	private ArrayList maxLons;
	private File outputDir;
	private ArrayList parts;
	/**
	 * Tab, used by every parser in this class.
	 */
	private char delimiter;

	public IL_splitmethod_120_v1(){

		this.parts = new ArrayList();
		this.pops = new ArrayList();
		this.cties = new ArrayList();
		this.geoids = new ArrayList();
		this.ctyList = new ArrayList();
		this.ctyCounts = new HashMap();
		this.unusedList = new ArrayList();
		this.unusedMap = new HashMap();
		this.ctyUnits = new HashMap();
		this.pairWeights = new HashMap();
		this.neighbors = new ArrayList();
		this.minLats = new ArrayList();
		this.maxLats = new ArrayList();
		this.minLons = new ArrayList();
		this.maxLons = new ArrayList();
		this.delimiter = '\t';
	}

	/**
	 * Runs forever: each pass reloads the input files and attempts one full simulation. The C:
	 * base directory is used when it exists.
	 */
	public static void main(String args[]) {
		IL_splitmethod_120_v1 sm = new IL_splitmethod_120_v1();
		File fc = new File("/home/user/Dropbox/");
		File fd = new File("C:/Research/Dropbox/");
		if (fd.exists() == true) fc = fd;
		while(true){
			Date d1 = new Date();
                        long time = d1.getTime();
			// The same folder supplies the input files and holds the sim120 output folder.
			sm.outputDir = new File(fc,"Client/IL");
			File fd1 = new File(sm.outputDir,"sim120");
			fd1.mkdir();
			System.out.println(sm.outputDir);
			sm.loadData(sm.outputDir);
			sm.simulate(120,fd1);
			
		}
	}

	/**
	 * Cuts the unit set dunits into two connected pieces and returns the piece meant to hold about
	 * targetPop. Two parts grow breadth-first, from a random seed and from the unit farthest from
	 * it. A repair step then moves a connected block across the boundary. Returns null if 60
	 * seconds pass, the set has one unit, the second seed is missing, the tenth boundary candidate
	 * is reached, or no candidate leaves a connected remainder.
	 */
	private ArrayList split(ArrayList dunits, double targetPop) {
                Random random = new Random();
                long time = new Date().getTime();
		int sh = this.sumPop(dunits, this.pops);
		// Share of the set's population wanted in part 1; for example, a target of 2500 out of sh
		// = 10000 gives 0.25.
		double testsh = targetPop/sh;
			// TIME LIMIT CHECK
		Date d2 = new Date();
		double timeElapsed = new Double(d2.getTime() - time) / new Double(1000.0);
                if (timeElapsed > new Double(60.0)){
                        System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: " + 60 );
                        return null;
                }

		ArrayList uunits = dunits;
		// A copy, so the caller's list is untouched; uunits holds the units not yet in either
		// part.
		uunits = (ArrayList)uunits.clone();

		// eunits and bpop are FIFO frontiers for parts 1 and 2. They may hold duplicates and units
		// already taken, which are skipped when popped.
		ArrayList eunits = new ArrayList();
		ArrayList bpop = new ArrayList();
		int pops1 = 0;
		int pops2 = 0;
		ArrayList pops1ids = new ArrayList();
		ArrayList pops2ids = new ArrayList();
		
		int tmpi1 = ((Integer)uunits.get(random.nextInt(uunits.size()))).intValue();
		pops1ids.add(tmpi1);
		int tmpi1a = ((Integer)this.pops.get(tmpi1)).intValue();
		pops1 = tmpi1a;
		uunits.remove(new Integer(tmpi1));
		ArrayList<Integer> cnbs1 = (ArrayList)this.neighbors.get(tmpi1);
		for(int i = 0; i < cnbs1.size(); i++){
			int cnb = ((Integer)cnbs1.get(i)).intValue();
			if (uunits.contains(cnb)) eunits.add(new Integer(cnb));
		}


		// EXPANSION: OPTIMIZING FOR BALANCE
		// part 2 is seeded with the unit reached last from the part 1 seed
		tmpi1 = lastVisited(tmpi1, (ArrayList)dunits.clone());
		// A one-unit set leaves uunits empty, and -1 means the seed reached no other unit; either
		// way no cut is possible.
		if (uunits.size() == 0 || tmpi1 < 0) return null;
		uunits.get(random.nextInt(uunits.size()));
		pops2ids.add(tmpi1);
		tmpi1a = ((Integer)this.pops.get(tmpi1)).intValue();
		pops2 = tmpi1a;
		uunits.remove(new Integer(tmpi1));
		ArrayList<Integer> cnbs = (ArrayList)this.neighbors.get(tmpi1);
		for(int i = 0; i < cnbs.size(); i++){
			int cnb = ((Integer)cnbs.get(i)).intValue();
			if (uunits.contains(cnb)) bpop.add(new Integer(cnb));
		}

		boolean iter = true; // true grows part 1 (pops1ids)
		while(true){
			timeElapsed = new Double(new Date().getTime() - time) / new Double(1000.0);
                	if (timeElapsed > new Double(60.0)){
                        	System.out.println("ABORTED EARLY AFTER WAITING: " + 60 );
	                        return null;
        	        }
			
			// Part 1 grows when pops1*(1-t)/t < pops2, that is, when its share of the placed
			// population is below t. With t = 0.25 the factor is 3: pops1 = 100 and pops2 = 250
			// gives 300 >= 250, so part 2 grows; pops2 = 350 gives 300 < 350, so part 1 grows.
			if ((new Double(pops1) * ((new Double(1) - testsh)/testsh)) < new Double(pops2)) {
				iter = true;
			} else {
				iter = false;
			}
			if (iter) {
				// The oldest frontier entry is taken after stale entries are dropped. An empty
				// frontier on the side due to grow ends the balanced phase.
				if (eunits.size() == 0) break;
				tmpi1 = ((Integer)eunits.get(0)).intValue();
				while (uunits.contains(tmpi1) == false) {
					eunits.remove(eunits.get(0));
					if (eunits.size() == 0) break;
					tmpi1 = ((Integer)eunits.get(0)).intValue();
				}
				if (eunits.size() == 0) break;
				
				pops1ids.add(tmpi1);
				tmpi1a = ((Integer)this.pops.get(tmpi1)).intValue();
				pops1 = pops1 + tmpi1a;
				uunits.remove(new Integer(tmpi1));
				
				ArrayList<Integer> cnbsa = (ArrayList)this.neighbors.get(tmpi1);
				for(int i = 0; i < cnbsa.size(); i++){
					int cnb = ((Integer)cnbsa.get(i)).intValue();
					if (uunits.contains(cnb)) eunits.add(new Integer(cnb));
				}
			} else {

				if (bpop.size() == 0) break;
				tmpi1 = ((Integer)bpop.get(0)).intValue();
				while (uunits.contains(tmpi1) == false) {
					bpop.remove(bpop.get(0));
					if (bpop.size() == 0) break;
					tmpi1 = ((Integer)bpop.get(0)).intValue();
				}
				if (bpop.size() == 0) break;
				
				pops2ids.add(tmpi1);
				tmpi1a = ((Integer)this.pops.get(tmpi1)).intValue();
				pops2 = pops2 + tmpi1a;
				uunits.remove(new Integer(tmpi1));
								
				ArrayList<Integer> cnbsb = (ArrayList)this.neighbors.get(tmpi1);
				for(int i = 0; i < cnbsb.size(); i++){
					int cnb = ((Integer)cnbsb.get(i)).intValue();
					if (uunits.contains(cnb)) bpop.add(new Integer(cnb));
				}				
			}

			// Every unit was placed while growing in balance, so part 1 is returned without
			// repair.
			if (uunits.size() == 0) {
				return pops1ids;
				}
		}
		if (uunits.size() == 0) return pops1ids;
		// Units that are still unplaced all go to the side whose frontier still had entries; if
		// part 1's frontier is empty, they go to part 2.
		if (eunits.size() == 0) {
			iter = false;
		} else {
			iter = true;
		}


		// Removing inside the for loop shifts later entries down, so some are skipped on one pass;
		// the outer while repeats until uunits is empty.
		while (uunits.size() > 0) {
			for (int i = 0; i < uunits.size(); i++) {
				int zz = ((Integer)uunits.get(i)).intValue();
				int zzb = ((Integer)this.pops.get(zz)).intValue();
				if (iter) {
					pops1ids.add(zz);
					pops1 = pops1 + zzb;
				} else {
					pops2ids.add(zz);
					pops2 = pops2 + zzb;
				}
				uunits.remove(new Integer(zz));

			}

		}
		double goal;
		// Part 1 is short of targetPop, so units move from part 2 into it.
		if (new Double(pops1) < targetPop){
			ArrayList<Integer> shp1 = (ArrayList)pops2ids.clone();
//test where adding zones to the shorter one fails because it leads to a non-contiguous remainder
			int fcount = 0;
			// Part-2 units are drawn at random without repeats. Only units with neighbours in both
			// parts count as candidates, and the tenth such candidate makes the call fail.
			while (shp1.size() != 0) {
				int aunit = ((Integer)shp1.get(random.nextInt(shp1.size()))).intValue();
				shp1.remove(new Integer(aunit));
				int asize = 0;
				int csize = 0;
				ArrayList<Integer> asizes = (ArrayList)this.neighbors.get(aunit);
				for (int b = 0; b < asizes.size(); b++) {	
					int nunit = ((Integer)asizes.get(b)).intValue();
					if (pops2ids.contains(nunit)) asize++;
					if (pops1ids.contains(nunit)) csize++;
				}
				if (asize > 0 && csize > 0) {
					fcount++;
					if (fcount >= 10) return null;
					
					// aaa is part 1 plus the moved block, bbb is part 2 without it, and ccc is the
					// block itself.
					ArrayList aaa = (ArrayList)pops1ids.clone(); 
					ArrayList bbb = (ArrayList)pops2ids.clone(); 
					ArrayList ccc = new ArrayList();
					ccc.add(new Integer(aunit));
					aaa.add(new Integer(aunit));
					bbb.remove(new Integer(aunit));
					int aunitpop = ((Integer)this.pops.get(aunit)).intValue();;

					int m = 0;
					// The block grows breadth-first through part-2 units. The population test runs
					// before each expansion, so a whole ring of neighbours can join at once and
					// overshoot. Example: pops1 = 2000, target 2500, aunit 300: 2300 < 2500, so
					// aunit's part-2 neighbours (say 400) join, giving 2700, and growth stops.
					while (new Double(pops1 + aunitpop) < targetPop && m < ccc.size()) {
						int nunit = ((Integer)ccc.get(m)).intValue();
						m++;
						ArrayList<Integer> asizev = (ArrayList)this.neighbors.get(nunit);
						for (int b = 0; b < asizev.size(); b++) {
							int vnunit = ((Integer)asizev.get(b)).intValue();
							if (ccc.contains(vnunit) == false && pops2ids.contains(vnunit)) {
								ccc.add(new Integer(vnunit));
								aaa.add(new Integer(vnunit));
								bbb.remove(new Integer(vnunit));
								int vnunitpop = ((Integer)this.pops.get(vnunit)).intValue();
								aunitpop = aunitpop + vnunitpop;
							}
						}

					}
					// A move is accepted only if the shrunken part 2 stays connected; the enlarged
					// part 1 is returned.
					if(isContiguous((ArrayList)bbb,this.neighbors)){
						ArrayList ddd = (ArrayList)bbb.clone();
						bbb = (ArrayList)aaa.clone();
						int sum = 0;
						for (int z = 0; z < ccc.size(); z++) {
							int arr = ((Integer)ccc.get(z)).intValue();
							int nnnnnn = ((Integer)this.pops.get(arr)).intValue();
							sum = sum + nnnnnn;
						}
						return bbb;	
					}
				}
				
			}			
			return null;			
		} 

		// Part 2's own target; for example, sh = 10000 and targetPop = 2500 give goal = 7500.
		goal = new Double(sh) - targetPop;
//test where adding zones to the shorter one fails because it leads to a non-contiguous remainder
		int fcount = 0;
		// Mirror branch: part 1 is at or above target, so a block moves from part 1 to part 2
		// until part 2 plus the block reaches goal.
		ArrayList<Integer> shp1 = (ArrayList)pops1ids.clone();
		while (shp1.size() != 0) {
			int aunit = ((Integer)shp1.get(random.nextInt(shp1.size()))).intValue();
			shp1.remove(new Integer(aunit));
			int asize = 0;
			int csize = 0;
			ArrayList<Integer> asizes = (ArrayList)this.neighbors.get(aunit);
			for (int b = 0; b < asizes.size(); b++) {	
				int nunit = ((Integer)asizes.get(b)).intValue();
				if (pops1ids.contains(nunit)) asize++;
				if (pops2ids.contains(nunit)) csize++;
			}
			if (asize > 0 && csize > 0) {
				fcount++;
				if (fcount >= 10) return null;
				
				ArrayList aaa = (ArrayList)pops2ids.clone(); 
				ArrayList bbb = (ArrayList)pops1ids.clone(); 
				ArrayList ccc = new ArrayList();
				ccc.add(new Integer(aunit));
				aaa.add(new Integer(aunit));
				bbb.remove(new Integer(aunit));
				int aunitpop = ((Integer)this.pops.get(aunit)).intValue();;

				int m = 0;
				while (new Double(pops2 + aunitpop) < goal && m < ccc.size()) {
					int nunit = ((Integer)ccc.get(m)).intValue();
					m++;
					ArrayList<Integer> asizev = (ArrayList)this.neighbors.get(nunit);
					for (int b = 0; b < asizev.size(); b++) {
						int vnunit = ((Integer)asizev.get(b)).intValue();
						if (ccc.contains(vnunit) == false && pops1ids.contains(vnunit)) {
							ccc.add(new Integer(vnunit));
							aaa.add(new Integer(vnunit));
							bbb.remove(new Integer(vnunit));
							int vnunitpop = ((Integer)this.pops.get(vnunit)).intValue();
							aunitpop = aunitpop + vnunitpop;
						}
					}

				}
				// Accepted when the shrunken part 1 is connected. ddd, the remaining part 1, is
				// returned, so both branches return the piece meant for targetPop.
				if(isContiguous((ArrayList)bbb,this.neighbors)){
					ArrayList ddd = (ArrayList)bbb.clone();
					bbb = (ArrayList)aaa.clone();
					int sum = 0;
					for (int z = 0; z < ccc.size(); z++) {
						int arr = ((Integer)ccc.get(z)).intValue();
						int nnnnnn = ((Integer)this.pops.get(arr)).intValue();
						sum = sum + nnnnnn;
					}
					return ddd;	
				}
			}			
		}
		return null;
			
	}

	/**
	 * Builds part 1 of remainingUnits one whole county at a time: first a random county, then the
	 * county of a random unit bordering part 1. This continues until the population exceeds
	 * targetPop, and then split cuts the last county. remainingUnits is consumed, so callers pass
	 * a copy. Returns [part-1 units, part-2 units, part-1 population, last county, attempt count],
	 * or null.
	 */
	private ArrayList tryPartOne(double targetPop, ArrayList remainingUnits){
		System.out.print(" |");
		boolean cntgPart1 = false;
		boolean cntgPart2 = false;
		remainingUnits.clone();
                Random random = new Random();
		// dpcts and npopvalue hold part 1 and its population. elligible holds remaining units that
		// border part 1. degunits holds the units of the county absorbed last.
		ArrayList dpcts = new ArrayList();
		int npopvalue = 0;
		ArrayList elligible = new ArrayList();
		elligible.clear();
		ArrayList degunits = new ArrayList();
		degunits.clear();
		int i = 0;
		ArrayList part1units = new ArrayList();
		ArrayList part2units = new ArrayList();
		ArrayList tmpUnits1 = new ArrayList();
		int attempt = 0;

			// The first county comes from a random remaining unit; an empty list makes nextInt
			// throw.
			int lastcty = ((Integer)this.cties.get(((Integer)remainingUnits.get(random.nextInt(remainingUnits.size()))))).intValue();
		//pick random unit
		while (true){
			attempt++;
			// Each pass absorbs one county, with at most 500 passes.
			if(attempt > 500){
			System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;
			}
			degunits.clear();
			// Snapshot of part 1 and its population before this county, so the overshoot branch
			// can retry cuts from the same starting state.
			ArrayList dpcts2 = (ArrayList)dpcts.clone();
			ArrayList remainingUnits2 = (ArrayList)remainingUnits.clone();
			int npopvalue2 = npopvalue;
			// Iterating backwards means removing the unit at i1 shifts only entries already
			// visited.
			for (int i1 = remainingUnits.size()-1; i1 >= 0; i1--){
				int tmp1 = ((Integer)remainingUnits.get(i1)).intValue();
				int ctytmp1 = ((Integer)this.cties.get(tmp1)).intValue();
				if (ctytmp1 != lastcty) continue;
				if (elligible.contains(tmp1)) elligible.remove(new Integer(tmp1));
				dpcts.add(new Integer(tmp1));
				remainingUnits.remove(new Integer(tmp1));
				
				// add the unit to part 1 and mark its unused neighbours as elligible
				
				int var2 = ((Integer)this.pops.get(tmp1)).intValue();
				npopvalue = npopvalue + var2;
				degunits.add(new Integer(tmp1));
				
				ArrayList ccb = (ArrayList)this.neighbors.get(tmp1);
				for(int i2 = 0; i2 < ccb.size(); i2++){
					int cb = ((Integer)ccb.get(i2)).intValue();
					if (remainingUnits.contains(new Integer(cb)) == false) continue;
					if (elligible.contains(new Integer(cb)) == false) elligible.add(new Integer(cb));
				}
				
				// expansion complete
				
			}
			// at this point all the units in the last county have been registered as used, and those they touch are elligible
			// we formed a district based on a completed county
			if (npopvalue > targetPop) {
			
				// Checks the units that were outside part 1 before this county was absorbed.
				cntgPart1 = isContiguous((ArrayList)remainingUnits2.clone(),this.neighbors);
				if (!cntgPart1) {
			System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;
				}
			
				int found = 0;
				int attempt2 = 0;
				double bestscore = new Double(9.9999999E07);
				ArrayList bestparts = null;
			while(true){	
				attempt2++;
				// The 100-try limit applies only while no acceptable cut exists; once one is
				// stored, tries continue until five are found.
				if (attempt2 > 100 && bestparts == null){
			System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: " + lastcty );
					return null;
				}
				// every attempt starts again from the state before the last county
				ArrayList dpcts3 = (ArrayList)dpcts2.clone();
				npopvalue = npopvalue2;
				ArrayList remainingUnits3 = (ArrayList)remainingUnits.clone();
				
				// The county piece must supply targetPop minus the population before this county;
				// for example, 50000 - 46000 = 4000. Units split returns join part 1, and the rest
				// of the county returns to part 2.
				if ((tmpUnits1 = split(degunits,targetPop-new Double(npopvalue).doubleValue())) != null) {
		
					npopvalue = npopvalue + sumPop(tmpUnits1, this.pops);
					for (i = 0; i < degunits.size(); i++) {
						int t = ((Integer)degunits.get(i)).intValue();
						if (tmpUnits1.contains(new Integer(t))) {
							dpcts3.add(new Integer(t));
						} else {
							remainingUnits3.add(new Integer(t));
						}
					}
					double popdev = Math.abs(new Double(npopvalue).doubleValue() - targetPop);
					// A cut counts only within 350 of targetPop and with both parts connected; the
					// lowest shared-border score is kept.
					if (popdev < new Double(350.0)) {
						cntgPart1 = isContiguous((ArrayList)dpcts3.clone(),this.neighbors);
						cntgPart2 = isContiguous((ArrayList)remainingUnits3.clone(),this.neighbors);
							
						if (cntgPart1 && cntgPart2) {
							//statewide pair border calc
							double s = pairScore((ArrayList)dpcts3,(ArrayList)remainingUnits3, this.neighbors);
							found++;
							if (s < bestscore) {
								ArrayList uus = new ArrayList();
								uus.add((ArrayList)dpcts3.clone());
								uus.add((ArrayList)remainingUnits3.clone());
								uus.add(new Integer(npopvalue));
								uus.add(new Integer(lastcty));
								uus.add(new Integer(attempt2));
								bestparts = (ArrayList)uus.clone();
								bestscore = s;
							}
							if (found >= 5) {
								return bestparts;
							}
						}
					}
				}
			}
				
			} else {
				// we need to go back to step 1 if we aren't done;
				
				lastcty = 0;
				while (true) {
				if (elligible.size() <= 0) break;
				// The county of a random border unit is absorbed next.
				int zzz = ((Integer)elligible.get(random.nextInt(elligible.size()))).intValue();
				if (remainingUnits.contains(new Integer(zzz))) {
					lastcty = ((Integer)this.cties.get(zzz)).intValue();
					break;
				}
				}
			}
		}
	}

	/**
	 * Splits all units into 120 districts by repeated halving and writes the plan if its
	 * population spread is small enough. It returns without writing if any cut fails 100 times in
	 * a row.
	 */
	private void simulate(int count, File targetDir){
		System.out.println("Starting PART 1...");
		this.parts.clear();
		this.parts.add(null);
		// Unit id to district index; this is what writeSimulation outputs.
		HashMap statePartsXref = new HashMap();
		ArrayList<Integer> originalABC = new ArrayList<>(); // a setup for splitting districts, basically all units are in 1
		int db = 0;
		
		// Starts at 1 because index 0 of pops is null.
		for(int i = 1; i < this.pops.size(); i++){
			int vv = ((Integer)this.pops.get(i)).intValue();
			db += vv;
			originalABC.add(new Integer(i));
		}
		System.out.println("STATEWIDE pop: " + db);
		// For example, a state total of 1,200,000 gives 10,000 per district.
		double idealDistrictPop = new Double(db) / new Double(120.0);
		System.out.println("IdealDistrictPop: " + idealDistrictPop);
		// all units in part 1, part 2 is undefined
		ArrayList originalABC2 = (ArrayList)originalABC.clone();
		// District index to its unit list.
		HashMap districtsXref = new HashMap();
		districtsXref.put(1, originalABC);
		int[] ctypops = new int[121];
		ctypops[1] = db;
		for (int i = 2; i <= 120; i++) {
			ctypops[i] = 0;
		}
		// Seats per district index; index 0 is a placeholder and district 1 starts with all 120.
		// Each cut appends the new part at the next index.
		ArrayList<Integer> splitsOfDistricts = new ArrayList<>();
		splitsOfDistricts.add(new Integer(0));
		splitsOfDistricts.add(new Integer(120));
		ArrayList fullsets = new ArrayList();
		ArrayList orgdistricts = new ArrayList();
		for(int i = 1; i < this.pops.size(); i++){
			statePartsXref.put(i, 1);
		}
		districtsXref.put(1, (ArrayList)originalABC.clone());
		int activeDistrict = 1;
		
		// A district is cut repeatedly until it has one seat, and only then does activeDistrict
		// advance. Trace: district 1 goes 120→60 (new 2: 60), 60→30 (3: 30), 30→15 (4: 15), 15→7
		// (5: 8), 7→3 (6: 4), 3→1 (7: 2). Every cut adds one index while the seat total stays 120,
		// so the loop ends with indices 1 to 120.
		while(activeDistrict <= 120) {
			System.out.println("round: " + activeDistrict);
			
			if (splitsOfDistricts.get(activeDistrict).intValue() > 1){
				// part 1 gets the smaller half of the seats
				int part1propseats = new Double(Math.floor(new Double(splitsOfDistricts.get(activeDistrict)) / new Double(2))).intValue();
				int part2propseats = splitsOfDistricts.get(activeDistrict).intValue() - part1propseats;
				ArrayList unitsToSplit = (ArrayList)districtsXref.get(activeDistrict);
				unitsToSplit = (ArrayList)unitsToSplit.clone();
				
				double part1prop = new Double(part1propseats) / new Double(splitsOfDistricts.get(activeDistrict));
				double part1prop_idealpop = new Double(part1propseats) * idealDistrictPop;
				
				int aaaaa = 0;
				int testnum = 0;
				double AbsActualPopdev = new Double(999999.0);
				double lowestScore = new Double(9999999.0);
				ArrayList aaaa = null;
				while(true){
					aaaaa++;
					if(aaaaa > 100 && aaaa == null){
				System.out.println("abandoned after: " + activeDistrict + " 100 unsuccessful tries...");
					return;
					}
					ArrayList pair;
					// A copy is passed because tryPartOne removes units from its list.
					if ((pair = tryPartOne(part1prop_idealpop, (ArrayList)unitsToSplit.clone())) != null) {
						testnum++;
						ArrayList puas = (ArrayList)pair.get(0);
						ArrayList puas2 = (ArrayList)pair.get(1);
						int aa = ((Integer)pair.get(2)).intValue();
						int k = ((Integer)pair.get(3)).intValue();
						double aadev =Math.abs(aa - part1prop_idealpop);
						int pop = sumPop(puas, this.pops);
						int mdtries = ((Integer)pair.get(4)).intValue();
						double ps = pairScore((ArrayList)puas.clone(), (ArrayList)puas2.clone(), this.neighbors);
						
						// The lowest border score wins; ties go to the smaller population
						// deviation.
						if (ps < lowestScore || (ps == lowestScore && aadev < AbsActualPopdev)){
							aaaa = (ArrayList)pair.clone();
							lowestScore = ps;
							AbsActualPopdev = aadev;
						}
						
						System.out.println(" OUTCOME: pop: " + aa + " offpop: " + pop + " dpcts: " + puas.size() + " score: " + ps +" lastcty: " + k +" mdtries: "+ mdtries);

						// Commits the best pair after the fourth success, or after more than 1000
						// attempts once one succeeds.
						if (aaaaa > 1000 || testnum > 3){

							ArrayList<Integer> xxx = (ArrayList)aaaa.get(0);
							ArrayList<Integer> xxy = (ArrayList)aaaa.get(1);
							int xxz = ((Integer)aaaa.get(2)).intValue();
							// Part-1 units keep activeDistrict; all others get the index that the
							// append below creates.
							for(int ct = 0; ct < unitsToSplit.size(); ct++){
								int once = ((Integer)unitsToSplit.get(ct)).intValue();
								int part = splitsOfDistricts.size();
								if(xxx.contains(once)) part = activeDistrict;
								statePartsXref.put(once, part);
							}
							
							int xx1 = sumPop(xxx, this.pops);
							int xx2 = sumPop(xxy, this.pops);
							System.out.println("part1prop target: " + part1prop +
							"\t" + " Actual target: " +
							new Double(xx1) / new Double(xx1 + xx2));

							
							districtsXref.put(activeDistrict, (ArrayList)xxx.clone());
							districtsXref.put(splitsOfDistricts.size(), (ArrayList)xxy.clone());
							splitsOfDistricts.set(activeDistrict,part1propseats);
							splitsOfDistricts.add(part2propseats);
							break;
						}
					}
				}
			} else activeDistrict++;
			System.out.println(splitsOfDistricts);
						
		}
		System.out.println("Preliminary Population Calculations");

		double[] dev = new double[121];
		int high = 0;
		int low = 999999999;
		
		for(int i = 1; i <= 120; i++) {
			ctypops[i] = sumPop((ArrayList)districtsXref.get(i), this.pops);
			if (ctypops[i] < low) low = ctypops[i];
			if (ctypops[i] > high) high = ctypops[i];
			dev[i] = new Double(ctypops[i]) - idealDistrictPop;
			System.out.println(Integer.toString(i) + '\t' + Integer.toString(ctypops[i])+ '\t'+Double.toString(100*ctypops[i]/idealDistrictPop)+ '\t'+Double.toString(dev[i]));
		}
		// The largest absolute deviation from the ideal, taken from the extreme district
		// populations.
		double maxdev = Math.max(Math.abs(high - idealDistrictPop), Math.abs(low - idealDistrictPop));
		System.out.println("low: " + low + '\t' +"high: "+high + '\t' + "maxdev: "+maxdev);
		
		writeSimulation(maxdev, originalABC2, statePartsXref, targetDir);
		
	}
		
	/**
	 * Sums pairWeights over every pair of a unit in aaa and a neighbour of it (from cty) in bbb,
	 * giving the total shared border. A missing weight key makes the unboxing throw.
	 */
	private double pairScore(ArrayList aaa, ArrayList bbb, ArrayList cty){
		double sc = new Double(0);
		for (int i = 0; i < aaa.size(); i++) {
			int aaaa = ((Integer)aaa.get(i)).intValue();
			ArrayList<Integer> ctyas = (ArrayList)cty.get(aaaa);
			for (int j = 0; j < ctyas.size(); j++) {
				int ctya = ((Integer)ctyas.get(j)).intValue();
				if (bbb.contains(ctya)) {
					String comb = Integer.toString(aaaa) + "_" + Integer.toString(ctya);
					double internal = ((Double)(this.pairWeights.get(comb))).doubleValue();
					sc = sc + internal;
				}
			}
		}
		
		return sc;	
	}
	
	private void writeSimulation(double maxdev, ArrayList originalABCCplusD, HashMap statePartsXref, File targetDir) {
	
		// Plans whose largest deviation exceeds 1000 are not written.
		if(maxdev > new Double(1000.0)){
			System.out.println("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: " + maxdev);
			return;
		}
		System.out.println("OUTPUT SIMFILE: " + targetDir);
		int seed = 0;
		// The folder name is a random integer from 0 to 49999, redrawn until no folder of that
		// name exists.
		seed = seed + (int)(Math.random() * 50000);
		File finalsimfolder = new File(targetDir, Integer.toString(seed));
		while(finalsimfolder.exists()){
			int seedn = 0;
			seedn = seedn + (int)(Math.random() * 50000);
			finalsimfolder = new File(targetDir, Integer.toString(seedn));
		}
		finalsimfolder.mkdir();
	System.out.println("finalsimfolder: " + finalsimfolder);
		File assignmentfile = new File(finalsimfolder, "ass.txt"); 
		// Creates or truncates the file, so the appends below start from empty.
		writeEmptyFile(assignmentfile);
		// One line per unit, in the order of originalABCCplusD, each line holding that unit's
		// district index.
		for(int i = 0; i < originalABCCplusD.size(); i++) {
			String x = Integer.toString((Integer)statePartsXref.get((Integer)originalABCCplusD.get(i)));
			read_lines_edit(x, assignmentfile);
		}
	
		for(int i = 0; i < originalABCCplusD.size(); i++) {
		}
}
	
	
	/**
	 * Appends one line, opening and closing the file on each call; an I/O error is printed, not
	 * thrown.
	 */
	private void read_lines_edit(String word, File outfile) {
		try {
			BufferedWriter out;
			out = new BufferedWriter(new FileWriter(outfile, true));
			out.write(word);
			out.newLine();
			out.close();
		}
		catch (IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't write to: " + outfile);
		}
	}

	/**
	 * Sums pops over the given unit ids; an empty list gives 0.
	 */
	private static int sumPop(ArrayList units, ArrayList pops){
		int retVal = 0;
		for(int i = 0; i < units.size(); i++){
			int unit = ((Integer)units.get(i)).intValue();
			retVal += ((Integer)pops.get(unit)).intValue();
		}
		return retVal;
	}


	/**
	 * Breadth-first walk from chosen through units that returns the unit added last, or -1 when
	 * no other unit is reached. The walk stops early when units is not one connected block.
	 */
	private int lastVisited(int chosen, ArrayList units){
		ArrayList expandlist = new ArrayList();
		expandlist.add(new Integer(chosen));
		int x = 0;
		int lv = -1;
		
		while(true){
			// units includes chosen, so once expandlist is as large as units every unit has been
			// added.
			if (expandlist.size() >= units.size()) break;
			if (x >= expandlist.size()) break;
			int unit = ((Integer)expandlist.get(x)).intValue();
			x++;
			ArrayList uu = (ArrayList)this.neighbors.get(unit);
			
			for(int i = 0; i < uu.size(); i++){
				int n = ((Integer)uu.get(i)).intValue();
				
				if (expandlist.contains(n)) continue;
				if (units.contains(n) == false) continue;
				lv = n;
				expandlist.add(new Integer(n));
			}
		}
		return lv;
	}

//Is contiguous

private static boolean isContiguous(ArrayList units, ArrayList arr){
	boolean retVal = true;

	if(units.size() <= 0) return true;
	
	ArrayList res = new ArrayList();
	int next = ((Integer)units.get(0)).intValue();
	res.add(new Integer(next));
				
	ArrayList uu = (ArrayList)arr.get(next);
	ArrayList Stack = new ArrayList();
	for(int i = 0; i < uu.size(); i++){
		int n = ((Integer)uu.get(i)).intValue();
		if (units.contains(n)) Stack.add(new Integer(n));
	}
		
	while(Stack.size() > 0){
		int vt = ((Integer)Stack.get(Stack.size()-1)).intValue();
		Stack.remove(Stack.size()-1);				
		if (res.contains(new Integer(vt)) == false) res.add(new Integer(vt));			
		ArrayList tmpa = (ArrayList)arr.get(vt);				
		for(int m = 0; m < tmpa.size(); m++){
			int ttt = ((Integer)tmpa.get(m)).intValue();
			if(Stack.contains(ttt) == false && res.contains(ttt) == false && units.contains(ttt) == true) Stack.add(new Integer(ttt));
		}
	}
		
	if(res.size() != units.size()) retVal = false;
	return retVal;
}				

	/**
	 * Reads touches_java.txt, lengths_java.txt and votes_java.txt from directory into the unit
	 * lists, then groups units by county.
	 */
	private void loadData(File directory){
		ArrayList al1 = new ArrayList();
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + directory.toString());
		HashMap usermap = new HashMap();
		File touchfile = new File(directory, "touches_java.txt");
		File lengthsfile = new File(directory, "lengths_java.txt");
		File votefile = new File(directory, "votes_java.txt");

		this.pops.clear();
		this.cties.clear();
		this.neighbors.clear();
		this.minLons.clear();
		this.maxLons.clear();
		this.minLats.clear();
		this.maxLats.clear();
		this.geoids.clear();
		
		// Null placeholders make list index equal unit id.
		this.pops.add(null);
		this.cties.add(null);
		this.neighbors.add(null);
		this.minLons.add(null);
		this.maxLons.add(null);
		this.minLats.add(null);
		this.maxLats.add(null);
		this.geoids.add(null);
		
		// START LOADING DATA
		
		ArrayList votelines = read_lines(votefile);
		ArrayList touchlines = read_lines(touchfile);
		ArrayList lengthslines = read_lines(lengthsfile);
		// Column positions come from the vote file's header line.
		HashMap header = headerindex((String)votelines.get(0));
		
		ArrayList fips = new ArrayList();
		
		// Line i of the touch and lengths files pairs with line i+1 of the vote file, which skips
		// the header.
		for(int i = 0; i < touchlines.size(); i++){
			String touchLine = (String)touchlines.get(i);		// touches
			String lengthsLine = (String)lengthslines.get(i); 	// lengths
			String voteLine = (String)votelines.get(i+1);		// votes

			fips.add(Integer.parseInt(field(touchLine, 0)));
			// Fields after the first are the unit's neighbour ids.
			ArrayList ccc = parseIntList(extractList(touchLine, 1, 999));
			this.neighbors.add(ccc);
			for(int b = 0; b < ccc.size(); b++){
				int cb = ((Integer)ccc.get(b)).intValue();
				// The key uses the 1-based line position as the first unit. Field b+1 of the
				// lengths line holds the weight for the b-th neighbour.
				String lab = (i+1) + "_" + cb;
				double lenb = Double.parseDouble(field(lengthsLine, b+1));
				this.pairWeights.put(lab, lenb);

			}
			field(voteLine, ((Integer)header.get("rownumber")).intValue());
			String popStr = field(voteLine, ((Integer)header.get("totalpop")).intValue());
			// An NA population counts as 0.
			if(popStr.equals("NA")) popStr = "0";
			this.pops.add(Integer.parseInt(popStr));
			String ctyStr = field(voteLine, ((Integer)header.get("cty")).intValue());
			this.cties.add(Integer.parseInt(ctyStr));
			String geoid = field(voteLine, ((Integer)header.get("geoid")).intValue());
			this.geoids.add(geoid);
			double minLat = Double.parseDouble(field(voteLine, ((Integer)header.get("minlat")).intValue()));
			this.minLats.add(minLat);
			double maxLat = Double.parseDouble(field(voteLine, ((Integer)header.get("maxlat")).intValue()));
			this.maxLats.add(maxLat);
			double minLon = Double.parseDouble(field(voteLine, ((Integer)header.get("minlon")).intValue()));
			this.minLons.add(minLon);
			double maxLon = Double.parseDouble(field(voteLine, ((Integer)header.get("maxlon")).intValue()));
			this.maxLons.add(maxLon);
		}
		System.out.println("==============FINISHED FILE READING ==============");
		this.ctyList.clear();
		this.ctyCounts.clear();
		this.unusedList.clear();
		this.unusedMap.clear();
		this.ctyUnits.clear();

// Identify all county IDs (there will exist as many unique county IDs as there are counties)
// If the county ID is not yet in the county list, add it
// Count the units of each county in ctyCounts
// Create a hashmap that allows us to identify each population unit by its county

		for(int i = 0; i < fips.size(); i++){
			int fp = ((Integer)fips.get(i)).intValue();
			int as = ((Integer)this.cties.get(fp)).intValue();	
			if (this.ctyList.contains(as) == false){
				this.ctyList.add(new Integer(as));
				this.ctyCounts.put(as, 0);
			} 
			
			this.ctyCounts.put(as, ((Integer)this.ctyCounts.get(as)).intValue() + 1);
			if (this.ctyUnits.containsKey(as) == false){
				this.ctyUnits.put(as, new ArrayList());
			}
			ArrayList qq = (ArrayList)this.ctyUnits.get(as);
			qq.add(fp);
			this.ctyUnits.put(as, qq);
		}
	
	}

	
	/**
	 * Returns the file's lines; a file that cannot be read yields whatever was read before the
	 * error, or an empty list.
	 */
	private static ArrayList read_lines(File afile){
		ArrayList al2 = new ArrayList();
		try (BufferedReader in = new BufferedReader(new FileReader(afile)))
		{

			String str;
			while ((str=in.readLine()) != null)
			{
				al2.add(str);
			}
		}
		catch(IOException e)
		{
		}
		return al2;
	}	

	/**
	 * Splits on the delimiter and parses each token as an int; empty input gives an empty list.
	 */
	private ArrayList parseIntList(String a){
		ArrayList res = new ArrayList();
		String b = new String(a);
		while(true){
			if (b.length() <= 0) break;
			String m = "";
			int o = b.indexOf(this.delimiter);
			if(o > 0){
				m = b.substring(0,o);
				b = b.substring(o+1);
			} else {
				m = b;
				b = "";
			}
			
			res.add(Integer.parseInt(m));			
		}
		return res;
	}
	
	
	/**
	 * Returns field b, counted from 0, with double quotes removed; a missing field gives "".
	 */
	private String field(String a, int b){
		String res = "";
		int cat = 0;
		for(int i = 0; i < a.length(); i++){
			if (a.charAt(i) == this.delimiter){
				cat++;
				continue;
			}
			if (cat != b) continue;
			if (a.charAt(i) == 34) continue;
			
			res = res + a.charAt(i);
		}
		return res;
	}

	/**
	 * Maps each header name to its column index; a repeated name keeps its later column.
	 */
	private HashMap headerindex(String a){
		HashMap res = new HashMap();
		String ii = a;
		int cat = 0;
		while(true){
			if (ii.length() <= 0) break;
			int etp = ii.indexOf(this.delimiter);
			String va = "";
			if (etp < 0){
				va = ii;
				ii = "";
				res.put(va, cat);
				break;
			} else {
				va = ii.substring(0, etp);
				ii = ii.substring(etp + 1);
				res.put(va, cat);
			}
		cat++;
		}
		return res;
	}
	
	
	/**
	 * Joins fields 1 through threshold with the delimiter, dropping field 0 and quotes; for
	 * example, "7\t3\t9" becomes "3\t9".
	 */
	private String extractList(String a, int b, int threshold){
		String res = "";
		int cat = 0;
		
		for(int i = 0; i < a.length(); i++){
			
			if (a.charAt(i) == this.delimiter){
				
				cat++;
				if (cat > threshold) return res;
				if (cat > 1){
					res = res + this.delimiter;
				}
				continue;
			}

			if (cat <= 0) continue;
			if (cat > threshold) continue;
			if (a.charAt(i) == 34) continue;
			
			res = res + a.charAt(i);
		}
		return res;
	}

	/**
	 * Ensures the file exists and leaves it empty, since the list written is empty and FileWriter
	 * truncates.
	 */
	private static void writeEmptyFile(File afile){
		try{
		File acs = afile;
			acs.createNewFile();
		}
		catch(IOException e){
	
		}

		ArrayList ays = new ArrayList();
		try {
		    PrintWriter pw = new PrintWriter(new FileWriter(afile));
		    for(int t = 0; t < ays.size(); t++){
				String a5 = (String)ays.get(t);
				pw.println(a5);
		    	}
		    pw.close();
		    
		    } catch (IOException e) {
						System.out.println("An I/O exception has occurred");
						System.out.println("couldn't createnewfile: " + afile);
		    	}
	}
	
}
