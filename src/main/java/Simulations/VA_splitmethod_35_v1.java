/*
 * Draws random plans that divide a set of geographic units into 35 connected districts of
 * near-equal population, and repeats this until the process is stopped. loadData reads
 * tab-separated adjacency, boundary-length and attribute files into parallel 1-based lists held as
 * fields. runSimulation then bisects regions recursively. For each cut it asks splitRegion for a
 * district that absorbs whole counties and splits only the last county, through growDistrict.
 * Candidate cuts are scored by boundaryLength, and isContiguous and lastReachable support the
 * growth steps. writeOutput saves a plan only when its worst deviation is at most 800 people, and
 * loadData must run before runSimulation because every method reads the lists it fills.
 */
package Simulations;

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

public class VA_splitmethod_35_v1 {
        
	/**
	 * Column separator used by getField, parseHeader, parseIntList and extractList; the
	 * constructor sets it to the tab character.
	 */
	private char tab;
	/**
	 * Population per unit, with a null at index 0 so unit ids index the list directly; a
	 * population written as NA is stored as 0.
	 */
	private ArrayList populations;
	/**
	 * County id of each unit, same 1-based indexing; splitRegion moves all units that share one
	 * county id together.
	 */
	private ArrayList counties;
	private ArrayList codes;
	private File baseFolder;
	private ArrayList uniqueCounties;
	/**
	 * Number of units seen for each county id, filled at the end of loadData.
	 */
	private HashMap countyObs;
	private ArrayList sq;
	private HashMap cache;
	/**
	 * County id to the list of its unit ids, filled at the end of loadData.
	 */
	private HashMap countyRows;
	/**
	 * Neighbor unit ids of each unit, 1-based; every graph walk in the class reads this list.
	 */
	private ArrayList adjList;
	/**
	 * Per-unit bounding-box coordinates from the minlat, maxlat, minlon and maxlon columns, in the
	 * same 1-based order.
	 */
	private ArrayList lats2;
	private ArrayList latsMAX;
	private ArrayList longs1;
	private ArrayList longsMAX;
	/**
	 * Maps a key of the form a_b (unit a, neighbor b) to the shared boundary length from the
	 * lengths file; boundaryLength sums these.
	 */
	private HashMap adjpairLengths;
	private ArrayList holdmeCountees;
	
	/**
	 * Collections start empty; loadData fills them before any simulation step reads them.
	 */
	public VA_splitmethod_35_v1(){
            ArrayList wee = new ArrayList();
            populations = new ArrayList();
            counties = new ArrayList();
            codes = new ArrayList();
            uniqueCounties = new ArrayList();
            countyObs = new HashMap();
            sq = new ArrayList();
            cache = new HashMap();
            countyRows = new HashMap();
            adjpairLengths = new HashMap();
            adjList = new ArrayList();
            lats2 = new ArrayList();
            longsMAX = new ArrayList();
            longs1 = new ArrayList();
            latsMAX = new ArrayList();
            holdmeCountees = new ArrayList();
		tab = (char)9;
	}
	public static void main(String[] args) {
                VA_splitmethod_35_v1 obj = new VA_splitmethod_35_v1();
		File tormo = new File("/home/user/Dropbox/");
		File tormo2 = new File("C:/Research/Dropbox/");
		// The second folder replaces the first only when it exists.
		if(tormo2.exists()){tormo = tormo2;}
		// mand only names the output subfolder, as in sim35; the district count itself is the
		// literal 35 inside runSimulation.
		int mand = 35;
		// Each pass reloads the input files and draws a fresh plan, so every saved plan comes from
		// an independent run.
		while(true){
			long start = new Date().getTime();
			File bd = new File(tormo,"VA/base3");
			obj.baseFolder = bd;
			File fin = new File(bd,"sim"+mand);
			fin.mkdir();
			System.out.println(obj.baseFolder);
			// loadData clears and refills the per-unit lists, so each pass starts from freshly
			// read data.
			obj.loadData(bd);
			obj.runSimulation(mand,fin);
		}
	}
	/**
	 * Splits one county's units (cntylist) in two and returns the part meant to join the district
	 * being built, aiming at population idealpop. Two far-apart seeds grow alternately from FIFO
	 * frontiers so their populations keep the ratio idealpop to (regionpop minus idealpop). Border
	 * units are then moved so the returned side reaches its target. Returns null on timeout, on a
	 * single-unit county, or when no acceptable border move is found within 10 qualifying tries.
	 */
	private ArrayList growDistrict(ArrayList cntylist,double idealpop){
		Random rand = new Random();
		long start = new Date().getTime();
		int regionpop = sumPopulation(cntylist,populations);
		// init is the share of the county's population wanted on side A; a target of 10000 from a
		// county of 40000 gives 0.25.
		double init = idealpop / (double)regionpop;
		
		double timer = (new Double(new Date().getTime() - start))/new Double(1000);
		if(timer > (new Double(60))){
			System.out.println(new StringBuilder("ABORTED PART I DISTRICT FORMATION AFTER WAITING: ").append(60).toString());
			return null;
		}
		// leftover holds units on neither side yet; both frontiers only take units still in it.
		ArrayList leftover = (ArrayList)cntylist.clone();
		ArrayList distA = new ArrayList();
		ArrayList distB = new ArrayList();
		ArrayList pqueueA = new ArrayList();
		ArrayList pqueueB = new ArrayList();
		// Side A starts at a random unit, and its in-county neighbors become its frontier.
		int ctyA = ((Integer)leftover.get(rand.nextInt(leftover.size())));
		distA.add(ctyA);
		int distApop = ((Integer)populations.get(ctyA));
		leftover.remove(new Integer(ctyA));

		ArrayList cntiesA = (ArrayList)adjList.get(ctyA);
		for(int i = 0; i < cntiesA.size(); i++){
			int targ = ((Integer)cntiesA.get(i));
			if(leftover.contains(targ)){pqueueA.add(targ);}
		}
		
			// district B is seeded with the last county reached from A
			int ctyB = lastReachable(ctyA,(ArrayList)cntylist.clone());
	
			// With a one-unit county lastReachable returns -1, and this empty-leftover check
			// returns null before that value is used.
			if(leftover.size() == 0){return null;}
			leftover.get(rand.nextInt(leftover.size()));
			distB.add(new Integer(ctyB));
			int distBpop = ((Integer)populations.get(ctyB));
			leftover.remove(new Integer(ctyB));

			ArrayList cntiesB = (ArrayList)adjList.get(ctyB);
			for(int i = 0; i < cntiesB.size(); i++){
				int targ = ((Integer)cntiesB.get(i));
				if(leftover.contains(targ)){pqueueB.add(targ);}
			}
	
			
		boolean aDeficient = true;
		while(true){
			
			timer = (new Double(new Date().getTime() - start))/new Double(1000);
			if(timer > (new Double(60))){
				System.out.println(new StringBuilder("ABORTED EARLY AFTER WAITING: ").append(60).toString());
				return null;
			}
			
			// a is the population B needs to keep the ratio with A: distApop × (1 − init) / init.
			// With init 0.25 and distApop 100, a is 300, so B keeps growing while it holds at most
			// 300 and A grows once B passes it.
			double a = distApop * (((new Double(1) - init) / init));
			int b = distBpop;
			int next;
			if(!(a < b)){//grow district B
				if(pqueueB.size() == 0){break;}//pqueue ran out of room.
				next = (Integer)pqueueB.get(0);
				// Frontier entries go stale when the other side has taken them; stale entries are
				// dropped from the head until one still in leftover appears.
				while(!leftover.contains(next)){
					pqueueB.remove(0);
					if(pqueueB.size() == 0){break;}
					next = (Integer)pqueueB.get(0);
				}
				
				if(pqueueB.size() == 0){break;}//pqueue ran out of room.
				distB.add(new Integer(next));
				distBpop += ((Integer)populations.get(next)).intValue();
				leftover.remove(new Integer(next));//populate pqueue
				cntiesB = (ArrayList)adjList.get(next);//get adj
				for(int i = 0; i < cntiesB.size(); i++){
					int targ = ((Integer)cntiesB.get(i));
					if(leftover.contains(targ)){pqueueB.add(targ);}
				}
				
				
			}else{//grow district A
				if(pqueueA.size() == 0){break;}//pqueue ran out of room.
				next = (Integer)pqueueA.get(0);
				while(!leftover.contains(next)){
					pqueueA.remove(0);
					if(pqueueA.size() == 0){break;}
					next = (Integer)pqueueA.get(0);
				}
				
				if(pqueueA.size() == 0){break;}//pqueue ran out of room.
				distA.add(new Integer(next));
				distApop += ((Integer)populations.get(next)).intValue();
				leftover.remove(new Integer(next));//populate pqueue
				cntiesA = (ArrayList)adjList.get(next);//get adj
				for(int i = 0; i < cntiesA.size(); i++){
					int targ = ((Integer)cntiesA.get(i));
					if(leftover.contains(targ)){pqueueA.add(targ);}
				}
			}
			// The loop also stops as soon as either frontier empties, which can leave units in
			// leftover.
			if(leftover.size() == 0){break;}
			}
		if(leftover.size()  == 0){
			return distA;
		}
		
		// Remaining units go to A unless A's frontier is the one that ran out, in which case they
		// go to B.
		if(pqueueA.size() == 0){aDeficient = false;}
		// hand every remaining county to one side
		while(leftover.size() > 0){
			// Removing inside this for loop skips the following element, so the outer while
			// repeats until leftover is empty.
			for(int i = 0; i < leftover.size(); i++){
				int rest = ((Integer)leftover.get(i));
				int restpop = ((Integer)populations.get(rest));
				if(aDeficient){
					distA.add(new Integer(rest));
					distApop += restpop;
				}else{
					distB.add(new Integer(rest));
					distBpop += restpop;
				}
				leftover.remove(new Integer(rest));
			}
		}
		// If A is short of its target, units move from B to A; otherwise units move from A to B
		// until B reaches the remainder. Either way, the list returned is the A side.
		if(new Double(distApop) < idealpop){
		ArrayList borrow = (ArrayList)distB.clone();
		int scap = 0;
		while(true){
			if(borrow.size() == 0){return null;}
			// A random B unit qualifies only if it touches both sides; each qualifying unit counts
			// toward the limit of 10 before the method gives up with null.
			int next = (Integer)borrow.get(rand.nextInt(borrow.size()));
			borrow.remove(new Integer(next));
			int oldhits = 0; int myhits = 0; int nxtpopcheck = ((Integer)populations.get(next)).intValue();
			ArrayList aborig = (ArrayList)adjList.get(next);
			for(int m = 0; m < aborig.size(); m++){
				if(distA.contains((Integer)aborig.get(m))){oldhits++;}
				if(distB.contains((Integer)aborig.get(m))){myhits++;}
			}
			if(oldhits > 0 && myhits > 0){
				scap++;
				if(scap >= 10){
					return null;
				}

				ArrayList endDist = (ArrayList)distA.clone();
				ArrayList expand2 = (ArrayList)distB.clone();
				endDist.add(new Integer(next));
				expand2.remove(new Integer(next));
				int current = 0;
				int newpop = distApop + nxtpopcheck;
				ArrayList expand = new ArrayList();
				expand.add(new Integer(next));
				// Breadth-first from the chosen unit through units of the original B, moving them
				// to A until A's population reaches the target or no reachable B unit is left.
				while(new Double(newpop) < (new Double(idealpop)) && current < expand.size()){
					int fid = ((Integer)expand.get(current));
					current++;
					ArrayList fidlist = (ArrayList)adjList.get(fid);
					for(int v = 0; v < fidlist.size(); v++){
						int g = ((Integer)fidlist.get(v)).intValue();
						if(distB.contains(new Integer(g)) && (!expand.contains(new Integer(g)))){
							expand.add(new Integer(g));
							newpop = newpop + ((Integer)populations.get(new Integer(g))).intValue();
							endDist.add(new Integer(g));
							expand2.remove(new Integer(g));
						}
					}
				}
				// The move is kept only if what remains of B is still connected; splitRegion later
				// tests both halves it builds from this result.
				if(isContiguous(expand2,adjList)){
					expand2.clone();
					ArrayList out = (ArrayList)endDist.clone();
					for(int z = 0; z < expand.size(); z++){
						int cty = ((Integer)expand.get(z)).intValue();
						populations.get(cty);
					}
					return out;
				}
			}
		}
		
		}else{
			// district B only has to reach what is left after district A's target
			double remainderpop = new Double(regionpop) - idealpop;
			ArrayList borrow = (ArrayList)distA.clone();
			int scap = 0;
			while(true){
				
				if(borrow.size() == 0){return null;}
				int next = (Integer)borrow.get(rand.nextInt(borrow.size()));
				borrow.remove(new Integer(next));
				int oldhits = 0; int myhits = 0; int nxtpopcheck = ((Integer)populations.get(next)).intValue();
				ArrayList aborig = (ArrayList)adjList.get(next);
				for(int m = 0; m < aborig.size(); m++){
					if(distA.contains((Integer)aborig.get(m))){oldhits++;}
					if(distB.contains((Integer)aborig.get(m))){myhits++;}
				}
				if(oldhits > 0 && myhits > 0){
					scap++;
					if(scap >= 10){	
					return null;}
					ArrayList endDist = (ArrayList)distB.clone();
					ArrayList expand2 = (ArrayList)distA.clone();
					endDist.add(new Integer(next));
					expand2.remove(new Integer(next));
					int current = 0;
					int newpop = distBpop + nxtpopcheck;
					ArrayList expand = new ArrayList();
					expand.add(new Integer(next));
					while(new Double(newpop) < remainderpop && current < expand.size()){
						
						int fid = ((Integer)expand.get(current));
						current++;
						ArrayList fidlist = (ArrayList)adjList.get(fid);
						for(int v = 0; v < fidlist.size(); v++){
							int g = ((Integer)fidlist.get(v)).intValue();
							if(distA.contains(new Integer(g)) && (!expand.contains(new Integer(g)))){
								expand.add(new Integer(g));
								newpop += ((Integer)populations.get(new Integer(g))).intValue();
								endDist.add(new Integer(g));
								expand2.remove(new Integer(g));
							}
						}
					}
	
					// The shrunken A (expand2) is returned here, so the caller again receives the
					// side sized by idealpop.
					if(isContiguous(expand2,adjList)){
						ArrayList out = (ArrayList)expand2.clone();
						endDist.clone();
						for(int z = 0; z < expand.size(); z++){
							int cty = ((Integer)expand.get(z)).intValue();
							populations.get(cty);
						}
						return out;
					}
				}
	
			}
		}
	}
	
	/**
	 * Builds one district of population idealpop from ctyList by absorbing whole counties outward
	 * from a random start, then splits the county that pushes it past the target. Returns five
	 * items: the district's units, the remaining units, the district population, the split county
	 * id and the split attempts used. The first split within 300 people of the target with two
	 * connected halves is accepted. Returns null after 500 county steps or 100 split attempts, or
	 * when the outside units or the overshooting county are not connected.
	 */
	private ArrayList splitRegion(double idealpop,ArrayList ctyList){
		System.out.print(" |");
		ArrayList cl = (ArrayList)ctyList.clone();
		Random rand = new Random();
		ArrayList dist = new ArrayList();
		int distPop = 0;
		ArrayList pqueue = new ArrayList();
		pqueue.clear();
		ArrayList sacrifice = new ArrayList();
		sacrifice.clear();
		int attempts = 0;
		ArrayList hopefuls = new ArrayList();
		ArrayList restwater = new ArrayList();
		ArrayList wtf = new ArrayList();
		// The starting county is the county of a random unit in the region.
		int ctyFlag = (Integer)counties.get((Integer)ctyList.get(rand.nextInt(ctyList.size())));
		// Each pass either adds the county in ctyFlag or, if that county overshoots, tries to
		// split it.
		nextCounty:
		while(true){
			if((++attempts) > 500){				
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;}
			
			sacrifice.clear();
			// State before this county is added: surplus is the district so far, unclaimed every
			// unit not yet in it and growpop its population, so each split attempt restarts from
			// here.
			ArrayList surplus = (ArrayList)dist.clone();
			ArrayList unclaimed = (ArrayList)cl.clone();
			int growpop = distPop;
			ArrayList cntiesA;
			// take every unit of the flagged county into the district
			for(int i = cl.size()-1; i >= 0; i--){
				int nxt = ((Integer)cl.get(i));
				int trgtcty = ((Integer)counties.get(nxt)).intValue();
				if(trgtcty == ctyFlag){
					// An absorbed unit leaves the frontier; new frontier entries are its neighbors
					// still in cl, added without duplicates.
					if(pqueue.contains(new Integer(nxt))){pqueue.remove(new Integer(nxt));}
					
					dist.add(new Integer(nxt));
					cl.remove(new Integer(nxt));
					distPop = distPop + ((Integer)populations.get(nxt)).intValue();
					sacrifice.add(new Integer(nxt));
			
					cntiesA = (ArrayList)adjList.get(nxt);
					for(int v = 0; v < cntiesA.size(); v++){
						int migrant = ((Integer)cntiesA.get(v)).intValue();
						if(cl.contains(new Integer(migrant))){
							if(!pqueue.contains(new Integer(migrant))){
								pqueue.add(migrant);}	
						}
					}
				
				}
				
			}

			// A county that pushes the district past idealpop must be split. Example: district
			// 70000, county 15000, target 80000 gives growDistrict a target of 10000, and a part
			// of 10150 makes s equal 80150, within the 300 tolerance.
			if(distPop > idealpop){
				// The units outside the earlier district and the county's own units must each be
				// connected, or this call returns null.
				if(!isContiguous(unclaimed,adjList)){
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;}
				int scp = 0;
				double bugsbunnymaxdev = new Double(99999999);
				ArrayList bettervals = null;
				if(!isContiguous(sacrifice,adjList)){return null;}
				// the last county is split between the district and the rest
				while(true){	
					if((++scp) > 100){System.out.println(new StringBuilder(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: ").append(ctyFlag).toString());return null;}
					ArrayList cl2 = (ArrayList)surplus.clone();
					int s = growpop;
	
					// distinctive_handsake starts as the region's remaining units; county units
					// outside growin join it, and those inside growin join cl2 with the earlier
					// district.
					ArrayList distinctive_handsake = (ArrayList)cl.clone();
					ArrayList growin = growDistrict((ArrayList)sacrifice.clone(),idealpop - new Double(s));
					if(growin != null){
						s = (int)(s + sumPopulation(growin,populations));
						
						for(int xd = 0; xd < sacrifice.size(); xd++){
							int xakin = ((Integer)sacrifice.get(xd)).intValue();
							if(growin.contains(new Integer(xakin))){cl2.add(new Integer(xakin));}
							else{distinctive_handsake.add(new Integer(xakin));}
						}
						int errant = s;
						errant = Math.abs((int)(new Double((double)errant) - (new Double((double)idealpop))));
						// Only splits within 300 people of the target are considered, and the
						// first such split whose halves are both connected is returned at once.
						if(errant < 300){
							if(isContiguous(cl2,adjList) && isContiguous(distinctive_handsake,adjList)){
								double mngdoh = boundaryLength(cl2,distinctive_handsake,adjList);
								if(mngdoh < bugsbunnymaxdev){
									bettervals = new ArrayList();
									bettervals.add((ArrayList)cl2.clone());
									bettervals.add((ArrayList)distinctive_handsake.clone());
									bettervals.add((Integer.valueOf((int)s)));
									bettervals.add((Integer)ctyFlag);
									bettervals.add(scp);
								}

								
								return bettervals;
							}
							
						}
					}	
				}
			}
			// The next county comes from a random frontier unit still in cl. An empty frontier
			// restarts the pass with ctyFlag 0, which counts toward the 500-step limit.
			ctyFlag = 0;
			int candy;
			do{
				if(pqueue.size() <= 0){continue nextCounty;}
				candy = (Integer)pqueue.get(rand.nextInt(pqueue.size()));
			}while(!cl.contains(candy));
			ctyFlag = ((Integer)counties.get(candy)).intValue();
		}
	}	

	
	/**
	 * Recursively bisects the whole map until 35 single-district regions exist, then reports
	 * population deviations and writes the plan. regions[r] holds how many districts region r must
	 * still become, and regionpops[r] holds its units. A region owing n greater than 1 splits into
	 * floor(n/2) and the rest. The smaller count stays at index r and the other is appended as a
	 * new region, and r only advances once its region owes one district.
	 */
	private void runSimulation(int wny, File mywtf){
		System.out.println("Starting PART 1..."); 
		holdmeCountees.clear();
		holdmeCountees.add(null);
		HashMap partaout = new HashMap();
		ArrayList regionlist = new ArrayList();
		int statewide = 0;
		// Index 0 of populations is the null placeholder, so units are counted from 1.
		for(int i = 1; i < populations.size(); i++){
			int corn = ((Integer)populations.get(i)).intValue();
			statewide = statewide + corn;
			regionlist.add(new Integer(i));
		}
		System.out.println(new StringBuilder("STATEWIDE pop: ").append(statewide).toString());
		double idealpop = new Double(statewide)/new Double(35);
		System.out.println(new StringBuilder("IdealDistrictPop: ").append(idealpop).toString());
		
		ArrayList countystomanage = (ArrayList)regionlist.clone();
		HashMap regionpops = new HashMap();
		regionpops.put(1,regionlist);
		// planpops and poparray are indexed 1 to 35 by district number; slot 0 is left empty.
		int[] planpops = new int[36];
		planpops[1] = statewide;
		for(int i = 2; i <= 35; i++){planpops[i] = 0;}
		ArrayList regions = new ArrayList();
		// Index 0 is a placeholder so region numbers start at 1; region 1 starts as the whole map
		// owing 35 districts.
		regions.add(0);
		regions.add(35);
		ArrayList regionstomanage = new ArrayList();
		ArrayList lockedregions = new ArrayList();
		// partaout records each unit's current region number; every unit starts in region 1.
		for(int i = 1; i < populations.size(); i++){
			partaout.put(new Integer(i),1);
		}
		regionpops.put(1,(ArrayList)regionlist.clone());
		int r = 1;
		while(r <= 35){
			System.out.println(new StringBuilder("round: ").append(r).toString());
			if(((Integer)regions.get(r)).intValue() > 1){
				int number_dist = ((Integer)regions.get(r)).intValue();
				// Example: a region owing 35 districts splits into pdA 17 and pdB 18, and the part
				// kept at index r must hold 17 × idealpop people.
				int pdA = new Double(Math.floor(new Double(number_dist).doubleValue()/new Double(2).doubleValue())).intValue();
				int pdB = ((Integer)regions.get(r)).intValue() - pdA;
	
				ArrayList theRegion = (ArrayList) ((ArrayList) regionpops.get(r)).clone();
				double split_prop = (new Double(pdA)/new Double(((Integer)regions.get(r)).intValue()));
				double idealDpop = new Double(pdA) * idealpop;				
				int a = 0;
				int tries = 0;
				double maxdev = new Double(9999999);
				ArrayList distBvals = null;
				double devpop = new Double(999999);
				while(true){
					// The run is abandoned after 100 calls with no successful split; once any
					// candidate exists the loop continues until a split is applied.
					if(++tries > 100 && distBvals == null){
							System.out.println(new StringBuilder("abandoned after: ").append(r).append(" 100 unsuccessful tries...").toString());
							return;}
					ArrayList resultA = splitRegion(idealDpop,(ArrayList)theRegion.clone());
	
					if(resultA != null){
						a++;
						ArrayList veridicalregion = (ArrayList)resultA.get(0);
						ArrayList hatpin = (ArrayList)resultA.get(1);
						int popcounter = ((Integer)resultA.get(2)).intValue();
						double errant = Math.abs(popcounter - idealDpop);
						int basedpop = sumPopulation(veridicalregion,populations);
						
						int sourz = (Integer)resultA.get(4);
						
						double dueling = boundaryLength(veridicalregion,hatpin,adjList);			
						// The best candidate has the shortest shared boundary between its halves;
						// ties go to the smaller population error.
						if(dueling < maxdev || (dueling == maxdev && errant < devpop)){
							distBvals = (ArrayList)resultA.clone();
							maxdev = dueling;
							devpop = errant;
						}
						System.out.println(new StringBuilder(" OUTCOME: pop: ").append(popcounter).append(" offpop: ").append(basedpop).append(" dpcts: ").append(veridicalregion.size()).append(" score: ").append(dueling).append(" lastcty: ").append((Integer)resultA.get(3)).append(" mdtries: ").append(sourz).toString());
	
						// After four successful splits, or more than 1000 calls, the best
						// candidate is applied.
						if((tries > 1000 || a > 3)){
							ArrayList regionA = (ArrayList)distBvals.get(0);
							ArrayList regionB = (ArrayList)distBvals.get(1);
							int newpopstest = ((Integer)distBvals.get(2)).intValue();
							for(int v = 0; v < theRegion.size(); v++){
								int currcty = (Integer)theRegion.get(v);
								// regnm is read before regions grows, so it equals the index the
								// new region is about to receive; regionpops and regions use that
								// same index, keeping them aligned.
								int regnm = regions.size();
								if(regionA.contains(new Integer(currcty))){
									regnm = r;
								}
								partaout.put(new Integer(currcty),regnm);
							}
	
							int popA = sumPopulation(regionA,populations);
							int popB = sumPopulation(regionB,populations);
							System.out.println(new StringBuilder("part1prop target: ").append(split_prop).append(tab).append(" Actual target: ").append((new Double(popA).doubleValue()) / (new Double(popA +popB).doubleValue())).toString());
							regionpops.put(r,(ArrayList)regionA.clone());
							regionpops.put(regions.size(),(ArrayList)regionB.clone());
							regions.set(r,pdA);
							regions.add(pdB);
							break;		
						}
						
						
					}
				}
			}else{r++;}
			System.out.println(regions);
		}
		System.out.println("Preliminary Population Calculations");
		double[] poparray = new double[36];
		int popmax = 0; int popmin = 999999999;
		// Prints each district's population, its percentage of the ideal and its signed deviation,
		// tab-separated.
		for(int i = 1; i <= 35; i++){
			planpops[i] = sumPopulation((ArrayList)regionpops.get(i),populations);
			if(planpops[i] < popmin){popmin  = planpops[i];}
			if(planpops[i] > popmax){popmax = planpops[i];}
			poparray[i] = ((new Double(planpops[i])) - idealpop);
			System.out.println(new StringBuilder(String.valueOf(Integer.toString(i))).append(tab).
				append(Integer.toString(planpops[i])).append(tab).append(Double.toString((100*planpops[i])/(idealpop))).append(tab).append(Double.toString(poparray[i])).toString());
		}
		// maxdev is the larger distance of the smallest or the largest district from the ideal.
		double maxdev = Math.max(Math.abs((popmax - idealpop)),Math.abs((popmin - idealpop)));
		System.out.println((new StringBuilder("low: ").append(popmin).append(tab).append("high: ").append(popmax)).append(tab).append("maxdev: ").append(maxdev).toString());
		Toolkit.getDefaultToolkit().beep();
		writeOutput(maxdev,countystomanage,partaout,mywtf);
	}
	/**
	 * Sums the boundary lengths between units of l1 and their neighbors in l2, using the a_b keys
	 * loadData filled. Each neighbor entry of an l1 unit that lies in l2 adds its length once, and
	 * a lower total means a shorter cut. A pair with no stored length makes the cast yield null,
	 * and unboxing it throws NullPointerException.
	 */
	private double boundaryLength(ArrayList l1, ArrayList l2,ArrayList adlst){
		double damage = new Double(0);
		for(int g = 0; g < l1.size(); g++){
			int l1c = ((Integer)l1.get(g)).intValue();
			ArrayList stabby = (ArrayList)adlst.get(l1c);
			for(int j = 0; j < stabby.size(); j++){
				int l2c = ((Integer)stabby.get(j)).intValue();
				if(l2.contains(new Integer(l2c))){
					String mk = new StringBuilder(String.valueOf(l1c)).append("_").append(l2c).toString();
					double wig = (Double)adjpairLengths.get(mk);
					damage = damage + wig;
				}
			}
		}
		return damage;
	}
	/**
	 * Saves one plan when maxdev is at most 800. It creates a new numbered folder under sf and
	 * writes the region number of each unit in distlist, one per line, in distlist order. On a
	 * write error the partial file is deleted and writing stops.
	 */
	private void writeOutput(double maxdev, ArrayList distlist, HashMap sim, File sf){
		if(maxdev > new Double(800)){System.out.println(new StringBuilder("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: ").append(maxdev).toString());return;}
		System.out.println(new StringBuilder("OUTPUT SIMFILE: ").append(sf).toString());
		// The folder name is a random number; the first draw is below 60000 and retries draw below
		// 50000 until a name not yet on disk is found.
		int tormod = 0 + (int)(Math.random()*60000);
		File simfinal = new File(sf,Integer.toString(tormod));
		while(simfinal.exists()){
			tormod = 0 + (int)(Math.random()*50000);
			simfinal = new File(sf,Integer.toString(tormod));
		}
		simfinal.mkdir();
		System.out.println(new StringBuilder("finalsimfolder: ").append(simfinal).toString());
		
			
			File assignmentFile = new File(simfinal,"ass.txt");
			// resetFile leaves the file empty, so the appends below start from nothing.
			resetFile(assignmentFile);
			for(int i = 0; i < distlist.size(); i++){
				int cntyid = ((Integer)distlist.get(i)).intValue();
				int dVal = ((Integer)sim.get(cntyid)).intValue();
				String som = Integer.toString(dVal);
				try {
					   BufferedWriter out;
					   // The writer is opened in append mode and closed again for each line.
					   out = new BufferedWriter(new FileWriter(assignmentFile, true));
			    	   out.write(som); out.newLine(); out.close();
			    	   } catch (IOException e) {System.out.println("An I/O exception has occurred");
			    	   	System.out.println(new StringBuilder("couldn't write to: ").append(assignmentFile).toString());
			    	   	assignmentFile.delete();
			    	   	return;
					   }
			}
			
			
			for(int i = 0; i < distlist.size(); i++){
			}
	}
	
	/**
	 * Adds the declist entries at each index in region; with the 1-based lists those indices are
	 * unit ids, and an empty region sums to 0.
	 */
	private static int sumPopulation(ArrayList region,ArrayList declist){
		int sum = 0;
		for(int g = 0; g < region.size(); g++){
			int cntyindex = ((Integer)region.get(g)).intValue();
			sum += ((Integer)declist.get(cntyindex)).intValue();
		}
		return sum;
	}
	
	/**
	 * Breadth-first search from strt limited to units in cntylst; returns the unit added last,
	 * which lies at the greatest hop distance, or -1 when no unit is added. Every unit of cntylst
	 * must be reachable from strt, because the loop runs until the queue is as long as the list
	 * and reads the next queue entry on each pass.
	 */
	private int lastReachable(int strt, ArrayList cntylst){
		ArrayList pqueue = new ArrayList();
		pqueue.add(strt);
		int exhaust = 0;
		int last = -1;
		while(pqueue.size() < cntylst.size()){
			int target = ((Integer)pqueue.get(exhaust)).intValue();
			exhaust++;
			ArrayList cntiesA = (ArrayList)adjList.get(target);
			for(int v = 0; v < cntiesA.size(); v++){
				int cnty = ((Integer)cntiesA.get(v)).intValue();
				if(!pqueue.contains(new Integer(cnty))){
						if(cntylst.contains(new Integer(cnty))){
						pqueue.add(cnty);
						last = cnty;
					}
				}
			}
		}	
		return last;
	}

	/**
	 * Depth-first search from the first element, following only neighbors inside craps; the list
	 * counts as connected when the visited count equals its size. An empty list is connected, and
	 * a list with a repeated unit never matches the visited count, so it returns false.
	 */
	private static boolean isContiguous(ArrayList craps,ArrayList adjacencyit){
			boolean valid = true;
			if(craps.size() <= 0){return valid;}
			ArrayList random = new ArrayList();
			int seed = ((Integer)craps.get(0)).intValue();
			random.add(seed);
			ArrayList cntiesB = (ArrayList)adjacencyit.get(seed);
			ArrayList pqueue = new ArrayList();
			for(int i = 0; i < cntiesB.size(); i++){
				int targ = ((Integer)cntiesB.get(i));
				if(craps.contains(targ)){pqueue.add(targ);}
			}
					
			
			while(pqueue.size() > 0){
				int z = ((Integer)pqueue.get(pqueue.size()-1)).intValue();
				pqueue.remove(pqueue.size()-1);
				if(!random.contains(new Integer(z))){random.add(new Integer(z));}
	
				ArrayList cntyBList = (ArrayList)adjacencyit.get(z);
				for(int i = 0; i < cntyBList.size(); i++){
					int targB = ((Integer)cntyBList.get(i));
					if(!pqueue.contains(new Integer(targB))){
						if(!random.contains(new Integer(targB))){
							if(craps.contains(targB)){pqueue.add(targB);}
						}
					}
				}
			}
			
			if(random.size() != craps.size()){
				valid = false;
			}
	
			return valid;
		}
	/**
	 * Reads the three row-aligned files in base and fills the shared per-unit lists. Row i of the
	 * touches and lengths files and row i+1 of the attribute file (after its header) all describe
	 * unit i+1. Touches rows hold an id and then neighbor ids, and field j+1 of a lengths row is
	 * the boundary length to the j-th neighbor. Attribute columns are located by name through the
	 * header, and units are then grouped by county.
	 */
	private void loadData(File base){
		ArrayList bordertouches = new ArrayList();
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: "+ base.toString()); 
		HashMap poplist = new HashMap();
		File touchesFile = new File(base,"touches_java.txt");
		File lengthsFile = new File(base,"lengths_java.txt");
		File votesFile = new File(base,"votes_java.txt");
		
		populations.clear();
		counties.clear();
		adjList.clear();
		lats2.clear();
		longsMAX.clear();
		latsMAX.clear();
		longs1.clear();
		codes.clear();
		// A null at index 0 of each list makes list positions equal 1-based unit ids.
		populations.add(null);
		counties.add(null);
		adjList.add(null);
		lats2.add(null);
		longsMAX.add(null);
		latsMAX.add(null);
		longs1.add(null);
		codes.add(null);
		ArrayList votefile_lines = readLines(votesFile);
		ArrayList adjfile_lines = readLines(touchesFile);
		ArrayList adjlengths_lines = readLines(lengthsFile);
		HashMap headers = parseHeader((String)votefile_lines.get(0));
		ArrayList puretouches = new ArrayList();
		for(int i = 0; i < adjfile_lines.size(); i++){
			String con = (String)adjfile_lines.get(i);
			String cond = (String)adjlengths_lines.get(i);
			   String spridget = (String)votefile_lines.get(i+1);
			String id = getField(con,0);
			puretouches.add(Integer.parseInt(id));
			String adjies = extractList(con,1,999);
			ArrayList adjiesL = parseIntList(adjies);
			adjList.add(adjiesL);
			for(int j = 0; j < adjiesL.size(); j++){
				int oadj = ((Integer)adjiesL.get(j)).intValue();
				// The key joins i+1, the unit's list index, with the neighbor id from the touches
				// row.
				String freak = new StringBuilder(String.valueOf(i+1)).append("_").append(oadj).toString();
				String as = getField(cond,j+1);
				double tormo = Double.parseDouble(as);
				adjpairLengths.put(freak,tormo);
			}
			
			String rownum = getField(spridget,(Integer)headers.get("rownumber"));
			String popu = getField(spridget,(Integer)headers.get("totalpop"));
			String popul = popu;
			// A population written as NA counts as 0.
			if(popu.equals("NA")){
				popul = "0";	
			}
			populations.add(Integer.parseInt(popul));
			String cntytrgt = getField(spridget,(Integer)headers.get("cty"));
			counties.add(Integer.parseInt(cntytrgt));
			String code = getField(spridget,(Integer)headers.get("code2"));
			codes.add(code);
			String lats_min = getField(spridget,(Integer)headers.get("minlat"));
			double lats_min_eg, longs_min_eg, lats_max_eg,longs_max_eg;
			lats_min_eg = Double.parseDouble(lats_min);
			lats2.add(lats_min_eg);
			String lats_max = getField(spridget,(Integer)headers.get("maxlat"));
			lats_max_eg = Double.parseDouble(lats_max);
			latsMAX.add(lats_max_eg);
			String longs_min = getField(spridget,(Integer)headers.get("minlon"));
			longs_min_eg = Double.parseDouble(longs_min);
			longs1.add(longs_min_eg);
			String longs_max = getField(spridget,(Integer)headers.get("maxlon"));
			longs_max_eg = Double.parseDouble(longs_max);
			longsMAX.add(longs_max_eg);
		}
		
		System.out.println("==============FINISHED FILE READING ==============");
		  uniqueCounties.clear();
		countyObs.clear();
		sq.clear();
		cache.clear();
		countyRows.clear();
		
		// Grouping looks up each unit's county through the id in the first field of its touches
		// row.
		for(int i = 0; i < puretouches.size(); i++){
			int cty = ((Integer)puretouches.get(i));
			int windy = (Integer)counties.get(cty);
			if(!uniqueCounties.contains(windy)){
				uniqueCounties.add(windy);
				countyObs.put(windy,0);
			}
			int fork = (Integer)countyObs.get(windy);
			countyObs.put(windy,fork+1);
			if(!countyRows.containsKey(windy)){countyRows.put(windy, new ArrayList());}
			ArrayList rows = (ArrayList)countyRows.get(windy);
			rows.add(cty);
			countyRows.put(windy, rows);
		}
		
	}

	/**
	 * Returns the lines of f in order; a read failure becomes a RuntimeException naming the file,
	 * which ends the run.
	 */
	private static ArrayList readLines(File f){
		ArrayList res = new ArrayList();
		File file = f;
		try(BufferedReader inn = new BufferedReader(new FileReader(file))){
			String in1;
			while((in1 = inn.readLine()) != null){
				res.add(in1);
			}
		}catch(IOException e) {
			throw new RuntimeException(new StringBuilder("couldn't read: ").append(f).toString(), e);
		}
		return res;
	}

	/**
	 * Splits a tab-separated string into Integers; an empty string gives an empty list, and a
	 * non-numeric piece throws NumberFormatException.
	 */
	private ArrayList parseIntList(String mne){
		ArrayList stars = new ArrayList();
		while(mne.length() > 0){
			
			int him = mne.indexOf(tab);
			String ex = "";
			if(him > 0){
				ex = mne.substring(0, him);
				mne = mne.substring(him+1);}
			else{
				ex = mne;
				mne = "";}
			stars.add(Integer.parseInt(ex));
			
		}
		return stars;
	}
	/**
	 * Returns column i (0-based) of a tab-separated line with double quotes removed; a column past
	 * the end gives an empty string. For the fields 5, "12", 7 and i equal to 1 it returns 12.
	 */
	private String getField(String me, int i){
		
		int column = 0;
		String value = "";
		for(int y = 0; y < me.length(); y++){
			if(me.charAt(y) == tab){
				column++;
			}else{
				if(column == i && me.charAt(y) != '"'){
					value = new StringBuilder(String.valueOf(value)).append(me.charAt(y)).toString();
				}
			}
		}
		return value;
	}
	/**
	 * Maps each tab-separated header name to its 0-based column index; a repeated name keeps its
	 * last index.
	 */
	private HashMap parseHeader(String me){
    	
		String vote = me;
		int myfield = 0;
		HashMap returnz = new HashMap();
		while(vote.length() > 0){
			int tableq = vote.indexOf(tab);
			if(tableq >= 0){
				String vt = vote.substring(0, tableq);
				vote = vote.substring(tableq+1);
				returnz.put(vt, myfield);
			}else{
				returnz.put(vote, myfield);
				vote = "";
			}
			myfield++;
		}
		return returnz;
	}

    /**
     * Returns columns 1 through last of a tab-separated line, rejoined with tabs and stripped of
     * double quotes, dropping column 0. With last set to 999, loadData receives every neighbor id
     * that follows the row's id.
     */
    private String extractList(String me, int field, int last){
    	
		int column = 0;
		String value = "";
		for(int y = 0; y < me.length(); y++){
			if(me.charAt(y) == tab){
				column++;
				if(column > last){return value;}
				if(column > 1){
					value = new StringBuilder(String.valueOf(value)).append(tab).toString();
				}
			}else{
				if(column > 0 && column <= last && me.charAt(y) != '"'){
					value = new StringBuilder(String.valueOf(value)).append(me.charAt(y)).toString();
				}
			}
		}
		return value;
	}

	
	/**
	 * Creates the file if needed, then truncates it by opening a non-appending writer and writing
	 * no lines; errors are only printed.
	 */
	private static void resetFile(File applej){
		try {
			   File file = applej;
			   file.createNewFile();
			}
			catch (IOException e) {
			}
		ArrayList ass = new ArrayList();
		try{File stat = applej;
		       PrintWriter dur = new PrintWriter(new FileWriter(stat));
		       for(int i = 0; i < ass.size(); i++){
		    	   dur.println((String)ass.get(i));
		       	}
		       dur.close();
		    }catch (IOException e) {System.out.println("An I/O exception has occurred");System.out.println(new StringBuilder("couldn't createnewfile: ").append(applej).toString());
			}
	}
}
