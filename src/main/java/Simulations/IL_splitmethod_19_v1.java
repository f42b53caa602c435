/*
 * Repeatedly loads a set of numbered units, each with a population, a cty code, a neighbor list
 * and border lengths, and splits them into 19 groups of close population whose sides are checked
 * for contiguity, writing each acceptable result to its own folder. main loops forever, calling
 * loadData, which refills the shared per-unit lists (index 0 holds null, so unit i sits at index
 * i), and then runSimulation. runSimulation halves parts recursively, and searchPartition makes
 * each split by absorbing whole cty groups from a random start until the target is passed, then
 * calling buildDistrict to cut the last group in two. Candidate splits are compared by sumScores,
 * the total border length between the two sides, where lower is better.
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

public class IL_splitmethod_19_v1 {
	/**
	 * Population of each unit, indexed by unit number; runSimulation's loops start at 1 because
	 * loadData puts null at index 0.
	 */
	private ArrayList pops;
	/**
	 * cty code of each unit, indexed like pops; searchPartition moves units in whole groups that
	 * share one code.
	 */
	private ArrayList ctyOf;
	private ArrayList geoIds;
	/**
	 * Distinct cty codes in the order loadData first meets them while walking the ids of the
	 * neighbor file.
	 */
	private ArrayList ctyIds;
	/**
	 * Maps each cty code to how many units carry it; a code starts at 0 when first seen and gains
	 * 1 per unit.
	 */
	private HashMap ctyCounts;
	private ArrayList extraList;
	private HashMap extraMap;
	/**
	 * Maps each cty code to the list of unit numbers carrying it, built alongside ctyCounts.
	 */
	private HashMap ctyMembers;
	private HashMap lengths;
	/**
	 * Neighbor list of each unit, taken from the rest of its row in the neighbor file; entries can
	 * name units outside the current subgraph, so every use filters by membership.
	 */
	private ArrayList neighbors;
	/**
	 * minLats, maxLats, minLons and maxLons hold the parsed minlat, maxlat, minlon and maxlon
	 * columns of each unit, indexed like pops.
	 */
	private ArrayList minLats;
	private ArrayList maxLats;
	private ArrayList minLons;
	private ArrayList maxLons;
	private File dataDir;
	private ArrayList outputRows;
	/**
	 * Tab separates fields in every file parser here and columns in the printed reports.
	 */
	private char delimiter;

	public IL_splitmethod_19_v1() {
		pops = new ArrayList();
		ctyOf = new ArrayList();
		geoIds = new ArrayList();
		ctyIds = new ArrayList();
		ctyCounts = new HashMap();
		extraList = new ArrayList();
		extraMap = new HashMap();
		ctyMembers = new HashMap();
		lengths = new HashMap(); // BORDER LENGTHS OF NEIGHBORING UNITS...INDEXED AS UNIT_NEIGHBOR
		neighbors = new ArrayList();
		minLats = new ArrayList();
		maxLats = new ArrayList();
		minLons = new ArrayList();
		maxLons = new ArrayList();
		outputRows = new ArrayList();
		delimiter = '\t';
	}

	/**
	 * Runs without end: each pass reloads the data folder and makes one simulation attempt, so the
	 * process has to be stopped from outside.
	 */
	public static void main(String[] args) {
		IL_splitmethod_19_v1 us = new IL_splitmethod_19_v1();

		File dropbox = new File("/home/user/Dropbox/");
		File dropdir = new File("C:/Research/Dropbox/");
		// The second folder is used when it exists; otherwise the first path stays, whether or not
		// it exists.
		if (dropdir.exists()) {
			dropbox = dropdir;
		}
		while (true) {
			long start = new Date().getTime();
			File statedata = new File(dropbox, "FairVote/IL");
			us.dataDir = statedata;
			File sims = new File(us.dataDir, "sims19");
			// mkdir does nothing when the folder already exists, so results of earlier passes
			// accumulate in it.
			sims.mkdir();
			System.out.println(us.dataDir);
			us.loadData(statedata);
			us.runSimulation(19, sims);
		}

	}

	/**
	 * Splits the units of subgraph into two parts, the first meant to hold about target people,
	 * and returns that first part, or null on a timeout, bad seeds or failed rebalancing. Two
	 * regions grow breadth-first, one from a random seed and one from the unit found last by a
	 * search from it, and each step feeds the region that is behind its share. Leftovers go to one
	 * side, then units cross the border until the first part reaches its target.
	 */
	private ArrayList buildDistrict(ArrayList subgraph, double target) {
		Random random = new Random();
		long start = new Date().getTime();
		// subratio is the share of subgraph's population the returned part should get; subpop 1000
		// and target 250 give 0.25.
		int subpop = sumValues(subgraph, pops);
		double subratio = target / (double) subpop;
		if (new Double(new Date().getTime() - start) / new Double(1000) > new Double(60)) {
			System.out.println(new StringBuilder("ABORTED PART I DISTRICT FORMATION AFTER WAITING: "+60+"").toString());
			return null;
		}
		// subgraph2 holds the units not yet taken by either region; the caller's list is left
		// untouched.
		ArrayList subgraph2 = (ArrayList) subgraph.clone();
		ArrayList d1 = new ArrayList();
		ArrayList d2 = new ArrayList();
		ArrayList q1 = new ArrayList();
		ArrayList q2 = new ArrayList();
		int rand1 = (Integer) subgraph2.get(random.nextInt(subgraph2.size()));
		d1.add(rand1);
		int pop1 = (Integer) pops.get(rand1);
		// Unit numbers are boxed Integers, so remove gets an Integer cast to remove by value
		// instead of by position.
		subgraph2.remove((Integer) rand1);
		ArrayList neigh1 = (ArrayList) neighbors.get(rand1);
		for (int a = 0; a < neigh1.size(); a++) {
			int cty = (Integer) neigh1.get(a);
			if (subgraph2.contains(cty)) {
				q1.add(cty);
			}
		}

		// the second district starts from the unit reached last by a breadth-first search from the first seed
		int rand2 = findFarthestNode(rand1, (ArrayList) subgraph.clone());
		// Null when the seed was the only unit or when no other unit can be reached from it.
		if (subgraph2.size() == 0 || rand2 < 0) {
			return null;
		}
		subgraph2.get(random.nextInt(subgraph2.size()));
		d2.add(rand2);
		int pop2 = (Integer) pops.get(rand2);
		subgraph2.remove((Integer) rand2);
		neigh1 = (ArrayList) neighbors.get(rand2);
		for (int a = 0; a < neigh1.size(); a++) {
			int cty = (Integer) neigh1.get(a);
			if (subgraph2.contains(cty)) {
				q2.add(cty);
			}
		}

		// Each pass moves one unit into one region; the 60 second limit, measured from method
		// entry, applies to this growth phase.
		while (true) {
			if (new Double(new Date().getTime() - start) / new Double(1000) > new Double(60)) {
				System.out.println(new StringBuilder("ABORTED EARLY AFTER WAITING: "+60+"").toString());
				return null;
			}

			// Region one grows while pop1*(1-r)/r < pop2, which means pop1/pop2 is below r/(1-r).
			// With r = 0.25 the factor is 3: pop1 100 and pop2 400 give 300 < 400, so region one
			// grows; pop1 100 and pop2 200 give 300 >= 200, so region two grows.
			if (new Double(pop1) * (new Double(1 - subratio) / new Double(subratio)) < new Double(pop2))
			{
				if (q1.size() == 0) {
					break;
				}

				int utility = (Integer) q1.get(0);
				// Queues can hold units already taken by either region, or the same unit twice;
				// such stale heads are dropped until a free unit is found or the queue runs dry.
				while (!subgraph2.contains(utility)) {
					q1.remove(0);
					if (q1.size() == 0) {
						break;
					}

					utility = (Integer) q1.get(0);
				}
				if (q1.size() == 0) {
					break;
				}
				// Taking the unit adds its still-free neighbors to region one's queue, which keeps
				// the growth breadth-first.
				d1.add(utility);
				pop1 += (Integer) pops.get(utility);
				subgraph2.remove((Integer) utility);
				ArrayList cutneigh = (ArrayList) neighbors.get(utility);
				for (int a = 0; a < cutneigh.size(); a++) {
					int cty = (Integer) cutneigh.get(a);
					if (subgraph2.contains(cty)) {
						q1.add(cty);
					}
				}
			}else{ // if pop1 * (1-subratio/subratio) >= pop2 then add to district 2
				if (q2.size() == 0) {
					break;
				} 
				int utility = (Integer) q2.get(0);	
				while (!subgraph2.contains(utility))	{
					q2.remove(0);				
					if (q2.size() == 0)
						break;
					utility = (Integer) q2.get(0);				
				}
				if (q2.size() == 0)
					break;
				d2.add(utility);				
				pop2 += (Integer) pops.get(utility);
				subgraph2.remove((Integer) utility);
				ArrayList cutneigh = (ArrayList) neighbors.get(utility);
				for (int a = 0; a < cutneigh.size(); a++) {
					int cty = (Integer) cutneigh.get(a);
					if (subgraph2.contains(cty)) {
						q2.add(cty);
					}
				}
			}			
			// If every unit was placed during growth, region one is returned with no population
			// adjustment.
			if (subgraph2.size() == 0) {					
				return d1;	
			}
		}

		if (subgraph2.size() == 0) {			
			return d1;
		} 
		// Growth stopped because one queue emptied: if q1 ran dry every leftover unit goes to
		// region two, otherwise to region one.
		boolean part1bigger = false;
		if (q1.size() == 0) {
			part1bigger = false;
		}else{
			part1bigger = true;
		}

		// Removing inside the inner loop shifts later units down, so the outer loop repeats until
		// subgraph2 is empty.
		while(subgraph2.size() > 0) {
			for (int i = 0; i < subgraph2.size(); i++) {
				int cthis = (Integer)subgraph2.get(i);
				int popthis = (Integer) pops.get(cthis);
				if (part1bigger) {
					d1.add(cthis);
					pop1 = pop1 + popthis; 
				}
				else
				{
					d2.add(cthis);
					pop2 = pop2 + popthis;
				}
				subgraph2.remove((Integer)cthis);
			}
		}
		
		// Region one is short of target, so boundary units of region two are tried in random order
		// as seeds for a transfer into region one.
		if (new Double(pop1) < target) {
			ArrayList bugtest0 = (ArrayList) d2.clone();
			int bugtest0counter = 0;
			while (bugtest0.size() != 0)
			{
				// Each unit is drawn at most once because it leaves bugtest0 right away.
				int cricket = (Integer) bugtest0.get(random.nextInt(bugtest0.size()));
				bugtest0.remove((Integer)cricket);
				int min = Integer.MAX_VALUE;
				int max = 0;

				ArrayList neighbors2 = (ArrayList) neighbors.get(cricket);
				for (int i = 0; i < neighbors2.size(); i++)
				{
					int n = (Integer) neighbors2.get(i);
					if (d1.contains(n))
					{
						min = 0;
					}
					if (d2.contains(n))
					{
						max = Integer.MAX_VALUE;
					}
				}
				// min becomes 0 when cricket touches region one and max becomes Integer.MAX_VALUE
				// when it touches region two; only units touching both count as boundary seeds.
				if (min == 0 && max == Integer.MAX_VALUE)
				{
					bugtest0counter++;
					// The counter rises before the attempt, so reaching a tenth boundary seed
					// returns null and at most nine transfers are tried.
					if (bugtest0counter >= 10)
					{
						return null;
					}
					ArrayList newdist1 = (ArrayList) d1.clone();
					ArrayList newdist2 = (ArrayList) d2.clone();
					ArrayList journey = new ArrayList();
					journey.add((Integer)cricket);
					newdist1.add(cricket);
					newdist2.remove((Integer)cricket);
					int newpopone = (Integer) pops.get(cricket);					
					int slow = 0;
					// A breadth-first walk through region two from cricket moves units across
					// until pop1 plus the moved amount reaches target or the walk runs out; with
					// pop1 900, target 1000 and a cricket of 60 people, at least 40 more must
					// move.
					while (new Double(pop1 + newpopone) < target && slow < journey.size()) {
						int bigdaddy = (Integer) journey.get(slow++);
						ArrayList locals = (ArrayList) neighbors.get(bigdaddy);
						for (int i = 0; i < locals.size(); i++) {
							int n = (Integer) locals.get(i);
							if (!journey.contains(n)) {
								if (d2.contains(n)) {
									journey.add(n);
									newdist1.add(n);
									newdist2.remove((Integer)n);
									int popup = (Integer) pops.get(n);
									newpopone = newpopone + popup;
								}
							}
						}
					}

					// Only the side that gave up units is tested here; if it stays connected the
					// enlarged region one is returned, otherwise the next seed is tried.
					boolean c2 = isConnected(newdist2, neighbors);
					if (c2)					{						
						ArrayList dist1 = (ArrayList) newdist2.clone();
						ArrayList dist2 = (ArrayList) newdist1.clone();
						for (int i = 0; i < journey.size(); i++) {
							int temp = (Integer) journey.get(i);					
							int ctypop = (Integer) pops.get(temp);							
						}
						return dist2;
					}
				}				
			}
			return null;
		}

		// Region one already has at least target people, so p2 is what region two should hold, and
		// units move from region one until pop2 plus the moved amount reaches p2, mirroring the
		// branch above.
		double p2 = new Double(subpop) - target;
		ArrayList bugtest0 = (ArrayList) d1.clone();
		int bugtest0counter = 0;
		while (bugtest0.size() != 0)
		{
			int cricket = (Integer) bugtest0.get(random.nextInt(bugtest0.size()));
			bugtest0.remove((Integer)cricket);
			int min = Integer.MAX_VALUE;
			int max = 0;

			ArrayList neighbors2 = (ArrayList) neighbors.get(cricket);
			for (int i = 0; i < neighbors2.size(); i++) {
				int n = (Integer) neighbors2.get(i);
				if (d1.contains(n)) {
					min = 0;
				}
				if (d2.contains(n)) {
					max = Integer.MAX_VALUE;
				}
			}
			if (min == 0 && max == Integer.MAX_VALUE)
			{
				bugtest0counter++;
				if (bugtest0counter >= 10) {
					return null;
				}
				
				ArrayList newdist2 = (ArrayList) d2.clone();
				ArrayList newdist1 = (ArrayList) d1.clone();
				ArrayList journey = new ArrayList();
				journey.add((Integer)cricket);
				
				newdist2.add(cricket);
				newdist1.remove((Integer) cricket);
				int newpopone = (Integer) pops.get(cricket);				
				
				int slow = 0;
				while (new Double(pop2 + newpopone) < p2 && slow < journey.size()) {
					int bigdaddy = (Integer) journey.get(slow++);
					ArrayList locals = (ArrayList) neighbors.get(bigdaddy);
					for (int i = 0; i < locals.size(); i++) {
						int n = (Integer) locals.get(i);
						if (!journey.contains(n)) {
							if (d1.contains(n)) {
								journey.add(n);
								newdist2.add(n);
								newdist1.remove((Integer)n);
								int popup = (Integer) pops.get(n);
								newpopone = newpopone + popup;
							}
						}
					}
				}

				// If the reduced region one stays connected it is returned as the part; otherwise
				// the next seed is tried.
				boolean c1 = isConnected(newdist1, neighbors);
				if (c1)					{					
					ArrayList dist2 = (ArrayList) newdist1.clone();
					ArrayList dist1 = (ArrayList) newdist2.clone();
					for (int i = 0; i < journey.size(); i++) {
						int temp = (Integer) journey.get(i);					
						int ctypop = (Integer) pops.get(temp);						
					}
					return dist2;
				}
			}			
		}
		// Reached when no boundary seed gave a connected result.
		return null;
	}

	/**
	 * Grows a part of about idealDistPop people out of subgraph and returns [part units, remaining
	 * units, part population, last cty code, try count], or null. Whole cty groups are absorbed
	 * from a random start, each next group chosen through a random frontier unit. Once the part
	 * passes the target, only the last group is cut by buildDistrict, and of up to 20 connected
	 * cuts within 350 people of the target the one with the least border length is kept. subgraph
	 * is changed in place.
	 */
	private ArrayList searchPartition(double idealDistPop, ArrayList subgraph) {
		System.out.print(" |");
		ArrayList ogSubgraph = (ArrayList) subgraph.clone(); // make a backup copy of subgraph
		Random random = new Random();
		ArrayList distone = new ArrayList();
		int distonepop = 0;
		ArrayList frontier = new ArrayList();
		frontier.clear();
		ArrayList d1temp = new ArrayList();
		d1temp.clear();
		int counter = 0;
		ArrayList localonedist = new ArrayList();
		ArrayList localtwodist = new ArrayList();
		ArrayList localpops = new ArrayList();
		// The start code comes from a random unit, so the first round absorbs every unit of
		// subgraph carrying that code.
		int g = (Integer) ctyOf.get((Integer)subgraph.get(random.nextInt(subgraph.size())));
		while(true){
			// Each round absorbs one cty group; more than 500 rounds end the attempt with null.
			if (++counter > 500) {				
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;
			}		
			
			d1temp.clear();
			// Snapshots of the part, the remaining units and the population before this round, so
			// this round's group can be cut against a known base.
			ArrayList backuponedist = (ArrayList) distone.clone();
			ArrayList backupsubgraph = (ArrayList) subgraph.clone();
			int backdistonepop = distonepop;
			
			// Iterates backwards because matching units are removed from subgraph inside the loop;
			// each removed unit is also recorded in d1temp, the group to be cut if the target is
			// now passed.
			for (int s = subgraph.size()-1; s >= 0; --s) {
				int cty = (Integer) subgraph.get(s);
				int ctyofcty = (Integer) ctyOf.get(cty);
				if (ctyofcty == g) {
					if (frontier.contains(cty)) {
						frontier.remove((Integer)cty);
					}
					distone.add(cty);
					subgraph.remove((Integer)cty);
					int value = (Integer) pops.get(cty);
					distonepop += value;
					d1temp.add(cty);
					ArrayList neigh1 = (ArrayList) neighbors.get(cty);
					for (int a = 0; a < neigh1.size(); a++) {
						int localcty = (Integer) neigh1.get(a);
						if (subgraph.contains(localcty)&&!frontier.contains(localcty)) {
							frontier.add(localcty);
						}
					}
				}
			}
			// The target was first passed with this round's group, so from here on the group is
			// cut instead of taken whole.
			if (distonepop > idealDistPop) {
				boolean test = isConnected(backupsubgraph, neighbors);
				if (!test) {
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;
				}else{

					int counter2 = 0;
					int c2temp = 0;					
					double leastScore = new Double(99999999);
					ArrayList best = null;
					while(true)	{						
						c2temp++;
						// Gives up after 100 tries only while no valid cut exists; once one
						// exists, tries go on until 20 valid cuts are counted.
						if ((c2temp > 100) && (best == null))
						{								
							System.out.println(new StringBuilder(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED "+100+" TRIES. lastcty: "+g).toString());
							return null;
						}

						ArrayList backuponedist2 = (ArrayList) backuponedist.clone();
						int backdistonepop2 = backdistonepop;
						ArrayList backupsubgraph2 = (ArrayList) subgraph.clone();

						// The group's share is the target minus what the part held before this
						// round; a target of 50000 with 42000 already held asks buildDistrict for
						// 8000 people out of the group.
						ArrayList d2temp = buildDistrict(d1temp, idealDistPop - new Double(backdistonepop2));

						if (d2temp == null){
							continue;
						}

						int testpop = backdistonepop2 + sumValues(d2temp, pops);
						// Units of the group that buildDistrict picked join the part; the rest
						// join the units already left outside.
						for (int s = 0; s < d1temp.size(); s++) {
							int cty = (Integer) d1temp.get(s);
							if (d2temp.contains(cty)) {								
								backuponedist2.add(cty);
							}else{								
								backupsubgraph2.add(cty);
							}						
						}
						ArrayList realonedist2 = backuponedist2;
						ArrayList realtwodist2 = backupsubgraph2;
						
						double pdiff = Math.abs(new Double(testpop) - idealDistPop);
						// A cut counts only when the part is within 350 people of the target and
						// both sides are connected.
						if (pdiff < new Double(350)) {	
							boolean s1 = isConnected(backuponedist2, neighbors);
							boolean s2 = isConnected(backupsubgraph2, neighbors);							
							if (s1 && s2){															
								double newScore = sumScores(realonedist2, realtwodist2, neighbors);								
								counter2++;
								if (newScore < leastScore) {										
									// best keeps copies of both sides, the part population, the
									// cty code of the cut group and the try number, and
									// runSimulation reads them by position.
									best = new ArrayList();
									best.add((ArrayList) backuponedist2.clone());										
									best.add((ArrayList) backupsubgraph2.clone());
									best.add(testpop);
									best.add(g);
									best.add(c2temp);
									leastScore = newScore;
								}

								if(counter2 >= 20)									
								{											
									return best; // finish after 20 valid partitions
								}
							}
						}
					}
				}
			}
			// with an empty frontier the next round adds nothing
			g = 0;
			// Picks the next code from a random frontier unit still in subgraph, drawing until one
			// is found; g stays 0 only when the frontier is empty.
			while(true){
				if (frontier.size() <= 0) {
					break;
				}				
				int prospect = (Integer) frontier.get(random.nextInt(frontier.size()));			
				if (subgraph.contains(prospect)) {
					g = (Integer) ctyOf.get(prospect);
					break;
				}
			}
		}
	}

	/**
	 * Splits all units into districtCount parts by repeated halving and hands the final assignment
	 * to writeSimulation. subs holds, for each part index, how many districts that part must still
	 * yield. A part with k > 1 splits into one keeping floor(k/2) at its index and a new part
	 * holding the rest, added at the end. Each split is the best of several searchPartition
	 * results, judged by border length and then by population error.
	 */
	private void runSimulation(int districtCount, File sims) {
		System.out.println("Starting PART 1...");
		outputRows.clear();
		outputRows.add(null);

		HashMap assignment = new HashMap();
		ArrayList part1subgraph = new ArrayList();
		int statepopn = 0;
		// Units are numbered 1 to pops.size()-1, skipping the null at index 0.
		for (int p = 1; p < pops.size(); p++) {
			statepopn = statepopn + (Integer)pops.get(p);
			part1subgraph.add(p);
		}
		System.out.println(new StringBuilder("STATEWIDE pop: ").append(statepopn).toString());
		double idpo = new Double(statepopn) / new Double(19);
		System.out.println(new StringBuilder("IdealDistrictPop: ").append(idpo).toString());

		ArrayList cb1 = (ArrayList) part1subgraph.clone();
		HashMap part1 = new HashMap();
		part1.put(1, part1subgraph); 

		int[] chunks = new int[districtCount + 1];
		chunks[1] = statepopn;
		for (int i = 2; i <= districtCount; i++) {
			chunks[i] = 0;
		}

		// number of districts still to be formed in each part
		ArrayList subs = new ArrayList();
		subs.add(0); // index zero is unused
		subs.add(districtCount); 

		ArrayList bitum = new ArrayList();
		ArrayList goudron = new ArrayList();

		for (int p = 1; p < pops.size(); p++) {
			assignment.put(p, 1); // put all vtds in district 1
		}

		part1subgraph = (ArrayList) cb1.clone();
		part1.put(1, part1subgraph); // all vtd in part 1

		int pindex = 1;

		// pindex advances only once its part needs a single district, so part 1 is halved first:
		// with 19 its count goes 9, 4, 2, 1 and new parts with 10, 5, 2 and 1 are added. Later
		// indices split in turn until every count is 1.
		while (pindex <= districtCount) {
			System.out.println(new StringBuilder("round: ").append(pindex).toString());
			if ((Integer)subs.get(pindex) > 1) {
				double value1 = new Double((Integer) subs.get(pindex));
				double value2 = new Double(2);
				int numb1 = (new Double(Math.floor(value1 / value2))).intValue();
				int numb2 = (Integer) subs.get(pindex) - numb1;
				part1subgraph = (ArrayList) ((ArrayList) part1.get(pindex)).clone();
				double part1prop = new Double(numb1) / new Double((Integer) subs.get(pindex));
				// part1val is the population the half keeping index pindex should reach,
				// floor(k/2) times the ideal district population.
				double part1val = new Double(numb1) * idpo;
				int counter = 0;
				int searchstops = 0;
				double score = new Double(9999999);
				ArrayList opti = null;
				double cDiff = new Double(999999);
				
				while(true){
					// More than 100 calls without any result abandon the whole run, with no
					// output; otherwise the search stops after 10 results or 1000 calls.
					if ((++counter > 100) && (opti == null)) {
						System.out.println(new StringBuilder("abandoned after: ").append(pindex).append(" 100 unsuccessful tries...").toString());
						return;
					}
					
					ArrayList use = searchPartition(part1val, (ArrayList) part1subgraph.clone());					
					
					if (use == null) {
						continue;
					}
					
					ArrayList trialone = (ArrayList) use.get(0);
					ArrayList trialtwo = (ArrayList) use.get(1);
					searchstops++;
					int otherone = (Integer) use.get(2);

					double diff = Math.abs(otherone - part1val);
					int ctone = sumValues(trialone, pops);

					int coun = (Integer) use.get(4);

					double newSc = sumScores(trialone, trialtwo, neighbors);
					// Lower border length wins; at equal length, the result closer to part1val in
					// population wins.
					if ((newSc < score) || ((newSc == score) && (diff < cDiff))) {
						opti = (ArrayList) use.clone();
						score = newSc;
						cDiff = diff;
					}
					System.out.println(new StringBuilder(" OUTCOME: pop: ").append(otherone).append(" offpop: ").append(ctone).append(" dpcts: ").append(trialone.size()).append(" score: ").append(newSc).append(" lastcty: ").append((Integer) use.get(3)).append(" mdtries: ").append(coun).toString());
					if ((counter > 1000) || (searchstops > 10)) {
						break;
					}
				}
				ArrayList bestpart = (ArrayList) opti.get(0);
				ArrayList bestalt = (ArrayList) opti.get(1);
				int bestpop = (Integer) opti.get(2);
				ArrayList distones = bestpart;
				ArrayList disttwos = bestalt;

				// Units of the kept half stay at pindex; the others move to subs.size(), the index
				// that subs.add below gives the new part.
				for (int d = 0; d < part1subgraph.size(); d++) {
					int cty = (Integer) part1subgraph.get(d);
					int assgmt = subs.size();
					if (distones.contains(cty)) {
						assgmt = pindex;
					}
					assignment.put(cty, assgmt);
				}
				int p1s = sumValues(distones, pops);
				int p2s = sumValues(disttwos, pops);

				System.out.println(new StringBuilder("part1prop target: ").append(part1prop).append(delimiter).append(" Actual target: ").append(new Double(p1s) / new Double(p1s + p2s)).toString());

				part1.put(pindex, (ArrayList) distones.clone());
				part1.put(subs.size(), (ArrayList) disttwos.clone());

				subs.set(pindex, numb1);
				subs.add(numb2);

			} else {
				pindex = pindex + 1;
			}
			System.out.println(subs);
		}
		System.out.println(new StringBuilder("Preliminary Population Calculations").toString());
		
		double[] allpdevs = new double[districtCount + 1];
		
		int smallestdistrict = 999999999;
		int largestdistrict = 0;
		// Recomputes each part's population from part1 and tracks the extremes; the printed share
		// is 100 times the population over the ideal.
		for (int p = 1; p <= districtCount; p = p + 1) {
			chunks[p] = sumValues((ArrayList) part1.get(p), pops);
			if (chunks[p] < smallestdistrict) {
				smallestdistrict = chunks[p];
			}
			if (chunks[p] > largestdistrict) {
				largestdistrict = chunks[p];
			}
			allpdevs[p] = new Double(chunks[p]) - idpo;
			
			System.out.println(new StringBuilder(Integer.toString(p)).append(delimiter).append(Integer.toString(chunks[p])).append(delimiter).append(Double.toString(100 * chunks[p] / idpo)).append(delimiter).append(Double.toString(allpdevs[p])).toString());
		}
		// largestdev is the biggest absolute gap from the ideal over all parts, which the smallest
		// and largest parts decide.
		double largestdev = Math.max(Math.abs(largestdistrict - idpo), Math.abs(smallestdistrict - idpo));
		
		System.out.println(new StringBuilder("low: ").append(smallestdistrict).append(delimiter).append("high: ").append(largestdistrict).append(delimiter).append("maxdev: ").append(largestdev).toString());
		
		writeSimulation(largestdev, cb1, assignment, sims);
	}

	/**
	 * Sums the border length of every pair made of a unit in do1 and one of its neighbors in do2,
	 * read from lengths under the key unit_neighbor. Each listed neighbor pair needs an entry,
	 * because a missing key unboxes null and throws.
	 */
	private double sumScores(ArrayList do1, ArrayList do2, ArrayList neighbors) {
		double score = new Double(0);
		for (int i = 0; i < do1.size(); i++) {
			int c1 = (Integer) do1.get(i);
			ArrayList localneigh = (ArrayList) neighbors.get(c1);
			for (int j = 0; j < localneigh.size(); j++) {
				int c2 = (Integer) localneigh.get(j);
				if (do2.contains(c2)) {
					String info = new StringBuilder(String.valueOf(c1)).append("_").append(c2).toString();
					double leng = (Double) lengths.get(info);
					score = score + leng;
				}
			}
		}
		return score;
	}

	/**
	 * Writes nothing when the largest deviation exceeds 1000 people. Otherwise makes a new folder
	 * named by a random number below 50000, redrawn until unused, and writes ass.txt with one line
	 * per unit of subg giving its part index; runSimulation passes units in increasing order, so
	 * line k holds unit k's part.
	 */
	private void writeSimulation(double largestdev, ArrayList subg, HashMap newassignment, File sims) {
		if (largestdev > new Double(1000))
		{
			System.out.println(new StringBuilder("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: ").append(largestdev).toString());
		}else{
			System.out.println(new StringBuilder("OUTPUT SIMFILE: ").append(sims).toString());

			int sim = 0;
			sim = sim + (int)(Math.random() * 50000);
			File simname = new File(sims, Integer.toString(sim));
			while (simname.exists()) {
				sim = 0 + (int)(Math.random() * 50000);
				simname = new File(sims, Integer.toString(sim));
			}
			simname.mkdir();

			System.out.println(new StringBuilder("finalsimfolder: ").append(simname).toString());

			File secondOG = new File(simname, "ass.txt");
			// createFile leaves ass.txt existing and empty, so the appends below start from
			// nothing.
			createFile(secondOG);
			for (int cy = 0; cy < subg.size(); cy++) {
				String thisline = "";
				int itemtoadd = (Integer) newassignment.get((Integer) subg.get(cy));
				thisline = Integer.toString(itemtoadd);
			
				File filename = secondOG;
				String text = thisline;
				try {
					// The file is reopened in append mode for every line, so a failed write loses
					// only that line, is reported, and the loop goes on.
					BufferedWriter out = new BufferedWriter(new FileWriter(filename, true));
					out.write(text);
					out.newLine();
					out.close();
				}
				catch (IOException e) {
					System.out.println("An I/O exception has occurred");
					System.out.println(new StringBuilder("couldn't write to: ").append(filename).toString());
				}
			}
			for (int cy = 0; cy < subg.size(); cy++) {
				
			}
		}
	}	

	/**
	 * Total population of the listed units; a unit listed twice counts twice.
	 */
	private static int sumValues(ArrayList clist, ArrayList pops) {
		int value = 0;
		for (int i = 0; i < clist.size(); i++) {
			int c = (Integer) clist.get(i);
			value = value + (Integer) pops.get(c);
		}
		return value;
	}
	/**
	 * Breadth-first search from startcty inside narrowSub that returns the last unit discovered,
	 * or -1 when no other unit of narrowSub is reachable. Units that cannot be reached from
	 * startcty are not visited.
	 */
	private int findFarthestNode(int startcty, ArrayList narrowSub) {
		ArrayList questioned = new ArrayList();
		questioned.add(startcty);
		int spoint = 0;
		int utili = -1;
		// Stops once every unit of narrowSub is queued, since questioned then matches its size, or
		// when the queue is used up. On a path 1-2-3 started at 1, unit 2 and then unit 3 are
		// found, and 3 is returned.
		while (questioned.size() < narrowSub.size() && spoint < questioned.size()) {
			int locus = (Integer) questioned.get(spoint);
			spoint++;
			ArrayList local = (ArrayList) neighbors.get(locus);
			for (int a = 0; a < local.size(); a++) {
				int edge = (Integer) local.get(a);
				if (!questioned.contains(edge)) {
					if (narrowSub.contains(edge)) {
						questioned.add(edge);
						utili = edge;
					}
				}
			}
		}
		return utili;
	}
	/**
	 * Depth-first walk that uses prevelement as a stack, starts from the first unit of sub and
	 * moves only to units in sub; sub is connected when the walk reaches as many units as sub
	 * holds. An empty list counts as connected, and a list with a repeated unit returns false
	 * because the walk collects each unit once.
	 */
	private static boolean isConnected(ArrayList sub, ArrayList neighbors) {
		if (sub.size() <= 0) {
			return true;
		}else{
			ArrayList connected = new ArrayList();
			int start = (Integer) sub.get(0);
			connected.add(start);
			ArrayList startneigh = (ArrayList) neighbors.get(start);
			ArrayList prevelement = new ArrayList();
			for (int s = 0; s < startneigh.size(); s++) {
				int cty = (Integer) startneigh.get(s);
				if (sub.contains(cty)) {
					prevelement.add(cty);
				}
			}
			while (prevelement.size() > 0) {
				int curr = (Integer) prevelement.get(prevelement.size() - 1);
				prevelement.remove(prevelement.size() - 1);
				if (!connected.contains(curr)) {
					connected.add(curr);
				}
				ArrayList neighlist = (ArrayList) neighbors.get(curr);
				for (int a = 0; a < neighlist.size(); a++) {
					int cty = (Integer) neighlist.get(a);
					if (!prevelement.contains(cty)) {
						if (!connected.contains(cty)) {
							if (sub.contains(cty)) {
								prevelement.add(cty);
							}
						}
					}
				}
			}
			if (connected.size() == sub.size()) {
				return true;
			} else {
				return false;
			}
		}
	}
	// Reads the adjacency, border length and unit data files of the state folder
	private void loadData(File statedata) {
		ArrayList lines = new ArrayList();
		System.out.println(new StringBuilder("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: ").append(statedata.toString()).toString());
		HashMap header = new HashMap();
		File nextYears = new File(statedata, "touches_java.txt");
		File nextYears2 = new File(statedata, "lengths_java.txt");
		File testing = new File(statedata, "votes_java.txt");
		pops.clear();
		ctyOf.clear();
		neighbors.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		geoIds.clear();
		// These nulls make index i of every per-unit list refer to unit i.
		pops.add(null);
		ctyOf.add(null);
		neighbors.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		geoIds.add(null);
		
		// Files pair up by row position: row l of the neighbor and length files goes with row l+1
		// of the unit file, whose first row is the header, and that unit becomes number l+1.
		ArrayList hlines = readLines(testing);
		ArrayList nine = readLines(nextYears);
		ArrayList ten = readLines(nextYears2);
		header = headerIndexMap((String)hlines.get(0));
		ArrayList coconut = new ArrayList();
		
		for (int l = 0; l < nine.size(); l++) {
			String starter = (String) nine.get(l);
			String lengths1 = (String) ten.get(l);
			String pumo = (String) hlines.get(l + 1);
			String snail = fieldAt(starter, 0);
			int sn = Integer.parseInt(snail);
			coconut.add(sn);
			// Fields after the first are neighbor numbers; field nn+1 of the matching lengths row
			// is the border length with neighbor nn.
			String nlist = joinFields(starter, 1, 999);
			ArrayList n = parseIntList(nlist);
			neighbors.add(n);			
			String test = fieldAt(pumo, (Integer) header.get("rownumber"));
			for (int nn = 0; nn < n.size(); nn++) {
				int cty = (Integer) n.get(nn);				
				// Keys use the row-based number l+1, the same indexing as neighbors, which is how
				// sumScores finds them.
				String appd = new StringBuilder(String.valueOf((l + 1))).append("_").append(cty).toString();				
				String vale = fieldAt(lengths1, nn + 1);				
				double leng = Double.parseDouble(vale);				
				lengths.put(appd, leng);
			}
			
			String p = fieldAt(pumo, (Integer) header.get("totalpop"));
			String pop = p;
			// A population of NA is stored as 0, so such units still belong to groups but add no
			// people.
			if (pop.equals("NA")){
				pop = "0";
			} 
			pops.add(Integer.parseInt(pop));
			String g = fieldAt(pumo, (Integer) header.get("cty"));			
			int geo = Integer.parseInt(g);
			ctyOf.add(geo);
			String uid = fieldAt(pumo, (Integer) header.get("geoid"));
			geoIds.add(uid);
			String minLAt = fieldAt(pumo, (Integer) header.get("minlat"));
			double minLa = Double.parseDouble(minLAt);
			minLats.add(minLa);
			String maxLAt = fieldAt(pumo, (Integer) header.get("maxlat"));
			double maxLa = Double.parseDouble(maxLAt);
			maxLats.add(maxLa);
			String minLNg = fieldAt(pumo, (Integer) header.get("minlon"));
			double minLo = Double.parseDouble(minLNg);
			minLons.add(minLo);
			String maxLNg = fieldAt(pumo, (Integer) header.get("maxlon"));
			double maxLo = Double.parseDouble(maxLNg);
			maxLons.add(maxLo);
		}
		System.out.println("==============FINISHED FILE READING ==============");
		ctyIds.clear();
		ctyCounts.clear();
		extraList.clear();
		extraMap.clear();
		ctyMembers.clear();
		// coconut holds the ids from field 0 of the neighbor file, and each id indexes ctyOf to
		// build the per-code counts and member lists.
		for (int i = 0; i < coconut.size(); i++) {
			int index = (Integer) coconut.get(i);
			int ctyc = (Integer) ctyOf.get(index);
			if (!ctyIds.contains(ctyc)) {
				ctyIds.add(ctyc);
				ctyCounts.put(ctyc, 0);
			}
			int value = (Integer) ctyCounts.get(ctyc);
			ctyCounts.put(ctyc, value + 1);
			if (!ctyMembers.containsKey(ctyc)) {
				ctyMembers.put(ctyc, new ArrayList());
			}
			ArrayList nub = (ArrayList) ctyMembers.get(ctyc);
			nub.add(index);
			ctyMembers.put(ctyc, nub);
		}
	}
	/**
	 * Returns the file's lines; if opening or reading fails the exception is swallowed and the
	 * lines read so far, possibly none, are returned.
	 */
	private static ArrayList readLines(File input) {
		ArrayList lines = new ArrayList();
		try (BufferedReader br = new BufferedReader(new FileReader(input))) {
			String line;
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
		}
		return lines;
	}
	/**
	 * Splits a tab-separated list of integers, so 3, 7 and 12 separated by tabs give [3, 7, 12];
	 * an empty string gives an empty list, and non-numeric text throws NumberFormatException.
	 */
	private ArrayList parseIntList(String String) {
		ArrayList a = new ArrayList();
		while (String.length() > 0) {
			int index = String.indexOf(delimiter);
			String digit = String;
			if (index > 0) {
				digit = String.substring(0, index);
				String = String.substring(index + 1);
			} else {
				String = "";
			}
			int n = Integer.parseInt(digit);
			a.add(n);
		}
		return a;
	}
	/**
	 * Returns the field at the zero-based index with double quotes removed, counting separators as
	 * it scans; an index past the last field gives an empty string. For the fields a, "b" and c,
	 * index 1 gives b.
	 */
	private String fieldAt(String line, int index) {
		String oaj = "";
		int loc = 0;
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == delimiter) {
				loc++;
			} else if (loc == index) {
				if (line.charAt(i) != '"') {
					oaj = oaj + line.charAt(i);
				}
			}
		}
		return oaj;
	}
	/**
	 * Maps each header name to its zero-based column; names keep any quotes, and a repeated name
	 * keeps its last column. loadData finds columns such as totalpop and cty through this map.
	 */
	private HashMap headerIndexMap(String str) {
		HashMap ymap = new HashMap();
		String rem = str;
		int index = 0;
		while (rem.length() > 0) {
			int i = rem.indexOf(delimiter);
			if (i >= 0) {
				String header = rem.substring(0, i);
				rem = rem.substring(i + 1);
				ymap.put(header, index);
			} else {
				ymap.put(rem, index);
				rem = "";
			}
			index++;
		}
		return ymap;
	}
	private String joinFields(String line, int index1, int index2) {
		// CONCATENATES THE FIELDS FROM COLUMN 1 UP TO COLUMN INDEX2 INTO ONE
		// DELIMITED STRING...LINE IS LINE OF INFORMATION. INDEX STARTS AT ZERO.
		String build = "";
		int loc = 0;
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == delimiter) {
				loc = loc + 1;
				if (loc > index2) {
					return build;
				}else{					
					// A separator goes only before the second and later copied fields, so for the
					// fields 5, 2 and 9 the result is 2 and 9 joined by one tab.
					if (loc > 1) {
						build = build + delimiter;
					}
				}
			} else if ((loc > 0) && (loc <= index2)) {
				if (line.charAt(i) != '"') {
					build = build + line.charAt(i);
				}
			}
		}
		return build;
	}	
	/**
	 * Makes sure the file exists and is empty: createNewFile errors are ignored, a FileWriter
	 * opened without append truncates the file, and the empty list writes no lines.
	 */
	private static void createFile(File target) {
		try {
			File filename = target;
			target.createNewFile();
		}catch (IOException e) {

		}
		ArrayList lines = new ArrayList();
		try {
			PrintWriter out = new PrintWriter(new FileWriter(target));
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.get(i);
				out.println(line);
			}
			out.close();
		} catch (IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println(new StringBuilder("couldn't createnewfile: ").append(target).toString());
		}
	}
}
